package core.app.main.pro.logic.models;

/**
 * A rewards-points account as the dealer's server reports it for an account number and zip code.
 */
public class RewardsData {
    public String accountNumber;
    public String userName;
    public String pointsBalance;
}
