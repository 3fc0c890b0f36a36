package app.pelritix;

/** Constructor tag of the summary's submit tasks; callers pass null. */
public final class SummaryAccessTag {
}
