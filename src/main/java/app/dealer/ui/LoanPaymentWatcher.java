/*
 * Recomputes the loan estimate on every text change once the inputs validate. In vehicle-price
 * mode it turns price, tax, trade-in, down payment, rate and term into a monthly payment.
 * Otherwise it works back from a desired payment to the purchase price it would cover. Either
 * result is written to estimatedMonthlyPaymentText with the currency symbol and two grouped
 * decimals.
 */
package app.dealer.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.valvivex.dealerapp.pro.ui.LoanCalculatorActivity;

import app.util.StringUtils;

public class LoanPaymentWatcher implements TextWatcher {

    public final LoanCalculatorActivity activity;

    public LoanPaymentWatcher(LoanCalculatorActivity activity) {
        this.activity = activity;
    }


    @Override
    public void afterTextChanged(Editable e) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing is computed for empty text or when validateInputs rejects the current fields.
        if (!s.toString().equalsIgnoreCase("") && LoanCalculatorActivity.validateInputs(activity)) {
            int months;
            double purchasePrice;
            double tradeValue;
            double downPayment;
            double monthlyPayment;
            double tax;
            double interest;
            double percentInterest;
            double percentTax;
            double adjustedPurchase;
            double annuity;
            double result;

            if (activity.isVehiclePriceMode) {

                // Grouping commas are stripped first because Double.parseDouble rejects text such
                // as "25,000.00".
                String purchase = StringUtils.replaceInText(activity.vehiclePriceEditText, ",", "");
                String trade = StringUtils.replaceInText(activity.tradeInValueEditText, ",", "");
                String down = StringUtils.replaceInText(activity.downPaymentEditText, ",", "");
                purchasePrice = Double.parseDouble(purchase);
                tradeValue = Double.parseDouble(trade);
                downPayment = Double.parseDouble(down);
                tax = Double.parseDouble(activity.salesTaxEditText.getText().toString());
                interest = Double.parseDouble(activity.interestRateEditText.getText().toString());
                months = Integer.parseInt(activity.termEditText.getText().toString());

                if (tax == 0) {
                    percentTax = 0;
                } else {
                    percentTax = (tax / 100.0);
                }

                // Tax applies to the price before trade-in and down payment are taken off. For
                // example, 20000 at 8% tax is 21600, and minus 2000 trade and 1600 down leaves
                // 18000 financed.
                adjustedPurchase = (percentTax + 1) * purchasePrice - tradeValue - downPayment;

                // When trade-in plus down payment cover more than the taxed price, the payment is
                // shown as 0 rather than negative.
                if (adjustedPurchase < 0) {
                    monthlyPayment = 0.0;
                } else {
                    if (interest > 0) {
                        // Standard annuity payment, P*r/(1-(1+r)^-n), with r as the monthly rate.
                        // For example, 18000 at 6% is r = 0.005; over 60 months, 90 / (1 -
                        // 1.005^-60) ≈ 90 / 0.25863 ≈ 347.99.
                        percentInterest = (interest / 100.0);  // calculate the Monthly Interest Rate
                        percentInterest = percentInterest / 12.0;
                        double totalFinance = adjustedPurchase * percentInterest;
                        annuity = (1 - (Math.pow(1 + percentInterest, -months)));  // USE ANNUITY FORMULA TO DETERMINE MONTHLY PAYMENT.
                        result = totalFinance / annuity;
                        monthlyPayment = result;

                    } else {
                        // At zero interest the payment is a straight split, for example 18000 / 60
                        // = 300.
                        double p = (double) months;
                        result = adjustedPurchase / p;
                        monthlyPayment = result;
                    }
                }
                // DISPLAY RESULT.
                activity.estimatedMonthlyPaymentText.setText(activity.currencySymbol + String.format("%1$,.2f", monthlyPayment));
            } else {

                // Only inserted characters trigger a recompute in this mode; deletions leave the
                // previous figure in place.
                if (count > 0) {

                    String payment = StringUtils.replaceInText(activity.desiredPaymentEditText, ",", "");
                    String trade = StringUtils.replaceInText(activity.tradeInValueEditText, ",", "");
                    String down = StringUtils.replaceInText(activity.downPaymentEditText, ",", "");
                    monthlyPayment = Double.parseDouble(payment);
                    tradeValue = Double.parseDouble(trade);
                    downPayment = Double.parseDouble(down);
                    tax = Double.parseDouble(activity.salesTaxEditText.getText().toString());
                    interest = Double.parseDouble(activity.interestRateEditText.getText().toString());
                    months = Integer.parseInt(activity.termEditText.getText().toString());

                    if (tax == 0) {
                        percentTax = 0;
                    } else {
                        percentTax = (tax / 100.0);
                    }

                    if (interest > 0) {
                        percentInterest = (interest / 100.0);  // calculate the Monthly Interest Rate
                        percentInterest = (percentInterest / 12.0);
                        // Inverse of the annuity formula, giving the amount a payment M can
                        // finance: M*((1+r)^n-1)/((1+r)^n*r). With M = 347.99, r = 0.005 and n =
                        // 60, this is about 18000.
                        result = (monthlyPayment *
                                (Math.pow(1 + percentInterest, months) - 1) / ((Math.pow(1 + percentInterest, months)) * percentInterest));
                        adjustedPurchase = result;
                    } else {
                        double p = (double) months;
                        result = monthlyPayment * p;
                        adjustedPurchase = result;
                    }

                    // Adds trade-in and down payment back, then removes tax. For example, (18000 +
                    // 2000 + 1600) / 1.08 = 20000, which reverses the vehicle-price example.
                    adjustedPurchase = adjustedPurchase + tradeValue + downPayment;
                    result = adjustedPurchase / (percentTax + 1);
                    purchasePrice = result;

                    // DISPLAY RESULT.
                    activity.estimatedMonthlyPaymentText.setText(String.format(StringUtils.concat(new StringBuilder(), activity.currencySymbol, "%1$,.2f"), purchasePrice));
                }
            }
        }
    }
}
