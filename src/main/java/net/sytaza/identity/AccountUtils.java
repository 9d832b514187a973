package net.sytaza.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.regex.Pattern;

public class AccountUtils {

	//helper - gets user email from first google account, returns null if no account is set up!
	public static String getAccountEmail(Context context) {
	    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	    Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
	    for (Account account : accounts) {
	        // Only names that are valid email addresses count; the first match in the returned
	        // order wins.
	        if (emailPattern.matcher(account.name).matches()) {
	            return account.name;
	        }
	    }
	    // This is reached when there is no google account or none has an email name.
	    return null;
	}	
}
