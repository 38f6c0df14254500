/*
 * Runs the screen where a user types the four-digit code sent by SMS, sends it with the device
 * details as a login request, and handles resending, lockout and logout. Each submission raises a
 * count stored through SecurePrefs under the key String.valueOf(AppConfig.errorCode). Once that
 * count passes five, a five-minute lockout starts, and its start time is saved under
 * "PINBLOCKEDTIME" so that a later instance can resume the remaining time. Static timers and the
 * isBlocked flag carry lockout state between instances. onCreate must bind the views and read the
 * intent extras before anything that uses them, and the final step may request a new code.
 */
package com.obvarel.passenger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.service.LoginTask;
import com.obvarel.passenger.service.PinSenderTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.SecurePrefs;
import com.obvarel.passenger.utill.SessionManager;
import com.obvarel.passenger.utill.Utill;

import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class PINSenderActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled from the launching intent; title and headerTitle both come from the "title" extra.
	 */
	String title,phone, headerTitle,countryCode,name,email;    
	TextView titleView,headerTitleView,versionView; 
   
	/**
	 * Four one-character boxes; setupPinWatchers moves focus from each box to the next and submits
	 * from the last.
	 */
	EditText  pin1Input,pin2Input,pin3Input,pin4Input; 
	Button doneButton, resendButton,logoutButton; 
	
	/**
	 * Encrypted store opened in bindViews; prefsEditor is kept so PinLoginTask can set the
	 * logged-in flag.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	public CustomToast messageDialog;
	public DetailsDialog verifyDialog,resendDialog;
	
	/**
	 * Static, so they are shared by every instance; initBlockTimers replaces all three objects
	 * each time onCreate runs.
	 */
	public static CountDownTimer blockTimer,remainingBlockTimer, resendTimer = null; 
	/**
	 * pinAttempts is scratch space for the increment; attemptsCount holds the stored count read
	 * back, and resendOtp checks it against 5.
	 */
	int pinAttempts = 0,attemptsCount = 0; 
	/**
	 * Set to true on each tick of either lock timer and to false when one finishes; verifyPin uses
	 * it to avoid restarting blockTimer, and the resend click skips its work while it is set.
	 */
	public static boolean isBlocked = false;   
	/**
	 * Millisecond clock values cast to int: the current time, the time the lockout started, and
	 * the absolute distance between them.
	 */
	public static int currentTime,blockedTime,elapsedTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_sender_activity);   
		
		// setStatusBarColor exists only from API 21, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= 21) {
	           Window window = getWindow();
	           window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	           window.setStatusBarColor(getResources().getColor(R.color.vconnect_yellow));
	         } 
	     // The instance is not stored; only the construction happens here.
	     new SessionManager(getApplicationContext());
		 // bindViews runs first because later steps use its views and dialogs; readIntentExtras
		 // fills countryCode, phone and headerTitle for updateInstructionText; initBlockTimers
		 // runs last because it may call resendOtp, which needs phone.
		 bindViews();
		 readIntentExtras(); 
		 updateInstructionText();
		 setupPinWatchers(); 
		 initBlockTimers(); 
		 
		 // Applied after all views exist so the whole content tree gets the font.
		 FontApplier fontApplier = new FontApplier(getAssets(), "Arimo-Regular.ttf");
		 fontApplier.applyFont((ViewGroup)findViewById(android.R.id.content));
 	}
	
	/**
	 * Builds the three timers, then picks the lockout or the normal path from elapsedTime.
	 * Example: if a lockout was stored 120000 ms ago, elapsedTime is 120000, so the remaining
	 * timer runs for 180000 ms and the screen stays locked for about three more minutes. If
	 * elapsedTime is greater than 300000, the stored count is cleared, a fresh code is requested
	 * and both buttons are enabled.
	 */
	public void initBlockTimers() {
		 currentTime = (int) System.currentTimeMillis(); 
		 blockedTime = SecurePrefs.getInt(this, "PINBLOCKEDTIME",0); 
		 System.out.println("CityRide Passenger : blockedTime "+blockedTime);
		 // Math.abs gives a non-negative distance whichever value is larger.
		 elapsedTime = Math.abs(currentTime-blockedTime);
		 System.out.println("CityRide Passenger : def "+elapsedTime);
		 
		 // A 60-second resend cooldown started from onClick; every tick keeps the resend button
		 // disabled and onFinish enables it again.
		 resendTimer = new CountDownTimer(60000, 1000) { 
    	     public void onTick(long millisUntilFinished) {
    	    	 resendButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_disable));
    	    	 resendButton.setEnabled(false);  
    	     }
    	     public void onFinish() {
    	    	 resendButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_singha));
           	     resendButton.setEnabled(true);
    	     }
    	 }; 
    	 
		 // The full five-minute lockout, started by verifyPin when the count passes five.
		 blockTimer = new CountDownTimer(300000, 1000) { 
    	     public void onTick(long millisUntilFinished) {
    	    	    doneButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_disable));
           		    doneButton.setEnabled(false);
           		    resendButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_disable));
         	     	resendButton.setEnabled(false);
           		    
           		    // Example: 185000 ms left gives diffMinutes 3 and the text ends " 3 minutes.";
           		    // 45000 ms left gives 0, so the else branch shows diff/1000 = 45 after " 0.".
           		    long diff = millisUntilFinished; 
           		    long diffMinutes = diff / (60 * 1000);
           		    
           		    if(diffMinutes >= 1) {
           		    	titleView	.setText(getResources().getString(R.string.otp_attempts_exeed_title)+" "+diffMinutes+" minutes.");    	    	    	    	    	
           		    }else {
           		    	titleView.setText(getResources().getString(R.string.otp_attempts_exeed_title)+" 0."+diff/1000+" seconds."); 
           		    }   
           		      
           		    // Set on every tick, so a timer that is running keeps the flag true.
           		    isBlocked = true; 
    	     }
    	     public void onFinish() {
    	    	 // The attempt count is cleared as well, or resendOtp would refuse the new code.
    	    	 attemptsCount = 0;
    	    	 // Clearing the stored count makes the next verifyPin start again from 1.
    	    	 SecurePrefs.putInt(PINSenderActivity.this, String.valueOf(AppConfig.errorCode), 0);
    	    	 
    	    	 doneButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_singha)); 
               	 doneButton.setEnabled(true);
               	 resendButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_singha));
             	 resendButton.setEnabled(true);
           	        
           	     // A new code is requested without a tap, then the instruction text is restored,
           	     // because the countdown had overwritten titleView.
           	     resendOtp(); 
           	     updateInstructionText(); 
           	     
           	     isBlocked = false; 
    	     }
    	 }; 
    	 
    	 // Runs only for what is left of the five minutes, e.g. 300000 − 120000 = 180000 ms.
    	 remainingBlockTimer = new CountDownTimer(300000-elapsedTime, 1000) { 
    	     public void onTick(long millisUntilFinished) {
    	    	    doneButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_disable));
           		    doneButton.setEnabled(false);
           		    resendButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_disable));
         	     	resendButton.setEnabled(false);
           		    
           		    long diff = millisUntilFinished; 
           		    long diffMinutes = diff / (60 * 1000);
           		    
           		    if(diffMinutes >= 1) {
           		    	titleView	.setText(getResources().getString(R.string.otp_attempts_exeed_title)+" "+diffMinutes+" minutes.");    	    	    	    	    	
           		    }else {
           		    	titleView.setText(getResources().getString(R.string.otp_attempts_exeed_title)+" 0."+diff/1000+" seconds."); 
           		    }   
           		      
           		    isBlocked = true; 
    	     }
    	     public void onFinish() {
    	    	 // Performs the same resets and re-enabling as blockTimer's onFinish.
    	    	 SecurePrefs.putInt(PINSenderActivity.this, String.valueOf(AppConfig.errorCode), 0);
    	    	 // So is the one read by a submission during the lockout, or resendOtp would refuse the new code.
    	    	 attemptsCount = 0;
    	    	 
    	    	 doneButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_singha)); 
               	 doneButton.setEnabled(true);
               	 resendButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_singha));
             	 resendButton.setEnabled(true);
           	        
           	     resendOtp(); 
           	     updateInstructionText(); 
           	     
           	     isBlocked = false; 
    	     }
    	 };
    	 
    	 // A lockout that started less than five minutes ago continues for the remaining time
    	 if(elapsedTime <= 300000) {
    		 // Cancels the freshly built full-length timer so that only the remaining-time timer
    		 // counts down.
    		 blockTimer.cancel();
    		 remainingBlockTimer.start();
    	 }else {
    		 // This branch runs whenever no lockout is in progress, so opening the screen itself
    		 // clears the count and requests a code.
    		 SecurePrefs.putInt(this, String.valueOf(AppConfig.errorCode), 0);
    		 
    		 resendOtp(); 
    	     updateInstructionText();  
    	     doneButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_singha)); 
           	 doneButton.setEnabled(true);
           	 resendButton.setBackground(ContextCompat.getDrawable(getApplication(), R.drawable.button_style_singha));
         	 resendButton.setEnabled(true);
           	 
           	 isBlocked = false;  
    	 }
	}
 
	/**
	 * Every box must be non-empty, otherwise only a toast is shown. The stored count is raised and
	 * written before the limit check: from 0, submissions 1 to 5 are sent, and the sixth makes the
	 * count 6, which starts the lockout. Later submissions keep raising the count while isBlocked
	 * stops the timer from restarting.
	 */
	public void verifyPin() {
		String pin1,pin2,pin3,pin4;  
		String pinValue;   
		if (pin1Input.getText().toString().equals("") || pin2Input.getText().toString().equals("") || pin3Input.getText().toString().equals("") || pin4Input.getText().toString().equals("")) {
			messageDialog.showToast("Please enter 4 digits...");
		} else {
			pinAttempts = SecurePrefs.getInt(PINSenderActivity.this,String.valueOf(AppConfig.errorCode),0);
			pinAttempts = pinAttempts+1;
			SecurePrefs.putInt(PINSenderActivity.this, String.valueOf(AppConfig.errorCode), pinAttempts);
			// Reads back the value just written; attemptsCount is then also used by resendOtp.
			attemptsCount = SecurePrefs.getInt(PINSenderActivity.this,String.valueOf(AppConfig.errorCode),0);
    		
			if(attemptsCount <= 5) {
		    	pin1 = pin1Input.getText().toString();
		    	pin2 = pin2Input.getText().toString();
		    	pin3 = pin3Input.getText().toString();
		    	pin4 = pin4Input.getText().toString(); 
		       
		    	// Joined in box order, e.g. "1","2","3","4" gives "1234".
		    	pinValue = pin1+pin2+pin3+pin4;
		    	// loginType defaults to "" and the instance id to "NA" when nothing is stored.
		    	String loginType = SecurePrefs.getString(this, AppConfig.loginTypeKey, "");
		    		
		    	String id = SecurePrefs.getString(PINSenderActivity.this, AppConfig.fcmInstanceIdKey, "NA");
		    	String referrer =  MyApplication.getReferrer(PINSenderActivity.this);
		    			    	
		    	verifyDialog.showDetails("Please Wait...");
		    	// Latitude and longitude are sent as 0.0 and the platform as "android"; the
		    	// outcome arrives through PinLoginTask's callbacks.
		    	new PinLoginTask(PINSenderActivity.this, countryCode, phone,title,name,email,Utill.getDeviceId(getApplicationContext()), 0.0d, 0.0d, getAppVersionCode(),getSdkVersion(), pinValue, getDeviceModel(), "android", loginType, referrer,id).execute();
			}else {
				// Too many attempts: lock PIN entry for five minutes
				if(!isBlocked) {
					// Storing the start time lets a new instance resume the lockout through
					// initBlockTimers.
					blockedTime = (int) System.currentTimeMillis();
					SecurePrefs.putInt(PINSenderActivity.this, "PINBLOCKEDTIME", blockedTime);
					blockTimer.start();   
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.otp_attempts_exeed), Toast.LENGTH_SHORT).show();
			}
		}		
	} 
	
	/**
	 * Adds screen callbacks to LoginTask. On success it hides the wait dialog, commits the
	 * logged-in flag, clears the attempt count and opens MainActivity. On failure it hides the
	 * dialog and shows the message, leaving the count as it is.
	 */
	public class PinLoginTask extends LoginTask {
		public PinLoginTask(Context c, String countryCode, String phone, String title, String name, String email, String deviceId, double latitude, double longitude, int versionCode, String sdkVersion, String pin, String deviceModel, String platform, String loginType, String referrer, String instanceId) {
			super(c, countryCode, phone, title, name, email, deviceId, latitude, longitude, versionCode, sdkVersion, pin, deviceModel, platform, loginType, referrer, instanceId);
		}
		@Override 
		public void onLoginSuccess() {
			verifyDialog.hide();  
			messageDialog.showToast("Login Success...");
			prefsEditor.putBoolean(AppConfig.isClientLoggedInKey, true);
			// commit writes synchronously, so the flag is saved before MainActivity starts.
			prefsEditor.commit(); 
			
			SecurePrefs.putInt(PINSenderActivity.this, String.valueOf(AppConfig.errorCode), 0);
			Intent i = new Intent(PINSenderActivity.this, MainActivity.class);
		    startActivity(i);
		    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		    // Finishing removes this screen, so Back from MainActivity does not return here.
		    finish();
		}
		@Override
		public void onLoginFailure(String s) {  
			verifyDialog.hide();
			messageDialog.showToast(s);
		} 
	}  
	
	/**
	 * The launching intent must carry extras with country_code, phone and title, because later
	 * code calls contains, equals and substring on them.
	 */
	public void readIntentExtras() {
	 Bundle b = getIntent().getExtras();
	 countryCode = b.getString("country_code");
	 phone = b.getString("phone");
	 title = b.getString("title");
	 name = b.getString("name");
	 email = b.getString("email");
	 headerTitle = b.getString("title");  
	}
	/**
	 * The platform API level as text, e.g. "33".
	 */
	public String getSdkVersion() {
		String version = ""+Build.VERSION.SDK_INT;
		return version;
	}
	
	/**
	 * Manufacturer and model joined by a space.
	 */
	public String getDeviceModel() {
		return Build.MANUFACTURER+" "+Build.MODEL;
	}
	
	/**
	 * Falls back to 27 if the package lookup throws.
	 */
	public int getAppVersionCode() {
		int versionCode = 27;
	    try {
	    	versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	       
	    return versionCode;
	}

	/**
	 * Listens for the app's own action and takes the code from AppConfig.receivedOtp, which must
	 * already be set. A non-empty value needs at least four characters, one per box.
	 */
	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			getIntent().getExtras();
			
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(AppConfig.receivedOtp.length() > 0)	{
						// Each setText fires that box's watcher; filling the fourth box submits
						// the code through verifyPin.
						pin1Input.setText(String.valueOf(AppConfig.receivedOtp.charAt(0)));
						pin2Input.setText(String.valueOf(AppConfig.receivedOtp.charAt(1)));
						pin3Input.setText(String.valueOf(AppConfig.receivedOtp.charAt(2)));
						pin4Input.setText(String.valueOf(AppConfig.receivedOtp.charAt(3)));
					}
				}		
		    });
		}
	};
	
	/**
	 * Binds views and click listeners, opens the encrypted store, and creates the dialogs that the
	 * timers and tasks use later.
	 */
	public void bindViews() {
		titleView = (TextView)findViewById(R.id.tv_title);
		headerTitleView = (TextView)findViewById(R.id.tv_header_title); 
		versionView = (TextView)findViewById(R.id.tv_vNamePin);
		
		// Example: version name "1.4" and code 27 end the label with "1.4.27".
		String vName = "Powered by "+Html.fromHtml("<u>CityRide</u> ")+Utill.getVersionName(this)+"."+Utill.getVersionCode(this);
		versionView.setText(vName); 
		
		pin1Input = (EditText)findViewById(R.id.et_pin1);
    	pin2Input = (EditText)findViewById(R.id.et_pin2);
    	pin3Input = (EditText)findViewById(R.id.et_pin3);
    	pin4Input = (EditText)findViewById(R.id.et_pin4);
    	
    	doneButton = (Button)findViewById(R.id.btn_done); 
    	resendButton = (Button)findViewById(R.id.btn_resendSms);
    	logoutButton = (Button)findViewById(R.id.btn_logout);
    	
    	doneButton.setOnClickListener(this);
    	resendButton.setOnClickListener(this);
    	logoutButton.setOnClickListener(this);
    	
    	String masterKeyAlias = null;
		try {
			masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
		} catch (GeneralSecurityException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		 try {
			// An exception leaves prefs null; the store is then opened anew through SecurePrefs
			// below, so prefs.edit() has a store.
			prefs = EncryptedSharedPreferences.create(AppConfig.userDataKey,masterKeyAlias, getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		 if (prefs == null) prefs = SecurePrefs.open(getApplicationContext());
		 // Kept in a field for PinLoginTask.onLoginSuccess.
		 prefsEditor = prefs.edit();
		 
		 messageDialog = new CustomToast(this);
		 verifyDialog  = new DetailsDialog(this);
		 resendDialog = new DetailsDialog(this);
		 
		 // The keyboard's Done action on the last box hides the keyboard and submits; returning
		 // true marks the action as handled.
		 pin4Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        if (actionId == EditorInfo.IME_ACTION_DONE) {
			        	InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(pin4Input.getWindowToken(), 0);
			            verifyPin();
			            return true;
    			    }
			        return false;
			    }
		}); 
	}
	
	/**
	 * Called at the start of every resendOtp, so a retrieval request is made before each new code
	 * is sent.
	 */
	public void startSmsRetriever() {
	    Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

	    // Both results are ignored
	    task.addOnSuccessListener(new OnSuccessListener<Void>() {
	        @Override
	        public void onSuccess(Void aVoid) {
	        }
	    });
	    task.addOnFailureListener(new OnFailureListener() {   
	        @Override
	        public void onFailure(Exception e) {
	        }
	    });
	}
	
	/**
	 * Reopens the encrypted store to clear the logged-in flag, resets the stored card, token,
	 * payment and corporate selections to the defaults "NA", "CA", 0 and -1, and clears the
	 * related static values before returning to LoginOrRegisterActivity.
	 */
	public void logout() {
		String masterKeyAlias = null;
		try {
			masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
		} catch (GeneralSecurityException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		 try {
			prefs = EncryptedSharedPreferences.create(AppConfig.userDataKey,masterKeyAlias, getApplicationContext(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
		} catch (GeneralSecurityException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		 if (prefs == null) prefs = SecurePrefs.open(getApplicationContext());
		 
		 SharedPreferences.Editor e = prefs.edit();
		 e.putBoolean(AppConfig.isClientLoggedInKey, false);
		 e.commit();
		 
		 SecurePrefs.putInt(PINSenderActivity.this, AppConfig.selectedTokenLastCheckedKey, 0); 
		 AppConfig.personalCardCount = 0; 
		 SecurePrefs.putString(PINSenderActivity.this, AppConfig.selectedCardMaskKey, "NA"); 
		 SecurePrefs.putString(PINSenderActivity.this, AppConfig.selectedTokenIdKey, "NA"); 
		 SecurePrefs.putString(PINSenderActivity.this, AppConfig.selectedPaymentTypeKey, "CA"); 

		 SecurePrefs.putString(PINSenderActivity.this, AppConfig.cooperateIdKey, "NA"); 
		 HomeFragment.clientCode = "NA"; 
		 SecurePrefs.putString(PINSenderActivity.this, AppConfig.selectedPaymentTypeKey, "CA");  
		 SecurePrefs.putString(PINSenderActivity.this, AppConfig.selectedTokenIdKey, "NA"); 
		 
		 SecurePrefs.putInt(PINSenderActivity.this, AppConfig.selectedTokenPositionKey, -1); 
		 // The stored access token is replaced with "NA".
		 SecurePrefs.putString(PINSenderActivity.this, "ACCESS_TOKEN", "NA"); 
		 
		 Intent i = new Intent(PINSenderActivity.this, LoginOrRegisterActivity.class);
		 // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to this screen.
		 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 startActivity(i); 
		 finish();
	}
		/**
		 * Each of the first three boxes moves focus on once it holds one character. The fourth
		 * hides the keyboard and submits, so typing the last digit submits with no button press.
		 */
		public void setupPinWatchers() {
			pin1Input.addTextChangedListener(new TextWatcher() {
		        public void afterTextChanged(Editable s) {
		        	
		        }
		        public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start,
		                int before, int count) {
		        	
		        	// The check is for length 1, so deleting a character, which leaves length 0,
		        	// does not move focus.
		        	if ( pin1Input.getText().toString().length() == 1) {
		        		pin2Input.requestFocus();
		        	}
		        		
		        }
		    });
		    
		    pin2Input.addTextChangedListener(new TextWatcher() {
		        public void afterTextChanged(Editable s) {
		        	
		        }
		        public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start,
		                int before, int count) {
		        	
		        	if ( pin2Input.getText().toString().length() == 1) {
		        		pin3Input.requestFocus();
		        	}
		        		
		        }
		    });
		    
		    pin3Input.addTextChangedListener(new TextWatcher() {
		        public void afterTextChanged(Editable s) {
		        	
		        }
		        public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start,
		                int before, int count) {
		        	
		        	if ( pin3Input.getText().toString().length() == 1) {
		        		pin4Input.requestFocus();
		        	}
		        		
		        }
		    });
		    
		    pin4Input.addTextChangedListener(new TextWatcher() {
		        public void afterTextChanged(Editable s) {
		        	
		        }
		        public void beforeTextChanged(CharSequence s, int start,
		                int count, int after) {
		        }
		        public void onTextChanged(CharSequence s, int start,
		                int before, int count) {
		        	
		        	if ( pin4Input.getText().toString().length() == 1) {
		        		InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(pin4Input.getWindowToken(), 0);
			            verifyPin();
		        	}
		        		
		        }
		    });
		}
		
		/**
		 * Hides the "Sending PIN" dialog when the request ends, and shows the message when it
		 * fails.
		 */
		public class PinResendTask extends PinSenderTask {
			public PinResendTask(Context c, String countryCode, String phone, String name, String email) {
				super(c, countryCode, phone, name, email);
			}

			@Override
			public void onPinSent() {
				resendDialog.hide();
			}

			@Override
			public void onPinFailure(String s) {
				resendDialog.hide();
				messageDialog.showToast(s);
			}
		}
		
		/**
		 * An empty phone sends the user to registration instead. Otherwise the request goes out
		 * only while attemptsCount is at most 5; this method does not reread the stored count.
		 * Example: after the sixth submission the count is 6, so requests are refused until a lock
		 * timer or initBlockTimers resets it.
		 */
		public void resendOtp() {
			startSmsRetriever();
			
			if(!phone.equals("")) {
				if(attemptsCount <= 5) {
					new PinResendTask(PINSenderActivity.this, countryCode, phone, name, email).execute();
				}else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.otp_attempts_exeed), Toast.LENGTH_SHORT).show();
				}
			}else {  
				Intent i = new Intent(PINSenderActivity.this, UserRegitrationActivity.class);
				startActivity(i); 
				finish();  
			} 
			
		}
		/**
		 * When countryCode contains "94", the first character of phone is dropped, e.g.
		 * "0123456789" becomes "123456789"; this needs a non-empty phone. A headerTitle of "NA"
		 * shows the registration heading and hides logout.
		 */
		public void updateInstructionText() {
			String instructionText;

			if (countryCode.contains("94")) {
				instructionText = "Enter 4 digit code sent to your mobile number\n"
						+ countryCode + " " + phone.substring(1, phone.length());
				titleView.setText(instructionText);
			} else {
				instructionText = "Enter 4 digit code sent to your mobile number\n"
						+ countryCode + " " + phone;
				titleView.setText(instructionText);
			}

			if (headerTitle.equals("NA")) {
				headerTitleView.setText("Register with CityRide");
				logoutButton.setVisibility(View.GONE);
			} else {
				logoutButton.setVisibility(View.VISIBLE);
				headerTitleView.setText(headerTitle);
			}
		}
 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			   case R.id.btn_done:  
			         verifyPin(); 
			         break;
			   case R.id.btn_resendSms:  
				     // Reads the stored count so that resendOtp checks the value saved on disk.
				     attemptsCount = SecurePrefs.getInt(PINSenderActivity.this,String.valueOf(AppConfig.errorCode),0);
				     if(!isBlocked) { 
				    	// The cooldown starts before the request, so the button stays disabled for
				    	// 60 seconds whatever the outcome.
				    	resendTimer.start();
				    	resendDialog.showDetails("Sending PIN"); 
				    	resendOtp();
				     }
			         break;
			   case R.id.btn_logout:  
				     logout();
			         break;   
			   default:  
				   break;		  
			  }
			
		}
		/**
		 * Cancels both static lock timers so that they stop once this activity ends, and saves
		 * blockedTime so the next instance can resume the lockout from it.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			blockTimer.cancel();
			remainingBlockTimer.cancel();
			System.out.println("CityRide Passenger : blockedTime onDestroy "+blockedTime);
			SecurePrefs.putInt(PINSenderActivity.this, "PINBLOCKEDTIME", blockedTime);
		}
		@Override
		public void onPause() {
			super.onPause();
			// Unregisters the receiver registered in onResume, so codes are filled in only while
			// the screen is in the foreground.
			unregisterReceiver(smsReceiver); 
		}
		@Override
		public void onResume() {
			super.onResume(); 
			// From API 33 the receiver must be marked; it hears only this app's own broadcast.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(smsReceiver, new IntentFilter("com.obvarel.passenger.ACTION_SMS_RECEIVED"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(smsReceiver, new IntentFilter("com.obvarel.passenger.ACTION_SMS_RECEIVED")); 
			}
		}      
}
