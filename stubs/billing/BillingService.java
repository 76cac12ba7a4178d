/*
 * Stand-in for the payment provider that the renewal screen (activity.pay.PayActivity) pays
 * through. The real provider is not rebuilt: this service keeps the last request it is given and
 * always answers that the payment did not go through. No account, amount, setting or date makes
 * it pay; only a test in this package may set the package-private field paid.
 */
package billing;

public final class BillingService {

	/** The answer to every payment; false unless a test in this package sets it. */
	static boolean paid = false;

	/** The last payment request, kept as the app handed it over. */
	static String lastAccount;
	static int lastMonths;
	static double lastAmount;

	private BillingService() {
	}

	/**
	 * Asks the provider to take amount for months of service on account.
	 *
	 * @return true only when the provider confirms the payment
	 */
	public static synchronized boolean pay(String account, int months, double amount) {
		lastAccount = account;
		lastMonths = months;
		lastAmount = amount;
		return paid;
	}
}
