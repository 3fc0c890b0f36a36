package app.dealer.core.mobile.screens.accidentguide;

/**
 * The five record types of the accident form, chosen by the "witnessType" extra.
 */
public enum WitnessType {
    WITNESS,
    OTHER_DRIVER,
    POLICE_OFFICER,
    AMBULANCE,
    FIRE_DEPT
}
