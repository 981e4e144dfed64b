/*
 * Runs the main clicker screen of a coin-counting app built on Firebase Auth, the Firebase
 * Realtime Database and Google Mobile Ads. onCreate builds the layout with every control hidden,
 * starts loading banner, interstitial and rewarded video ads, and reads the per-tap and per-video
 * reward amounts from two fixed database nodes. It then either keeps an already verified session
 * or signs in with the e-mail and password passed as intent extras. updateUI, reached from onStart
 * or the sign-in callback, shows the controls only for a verified user who is online, and wires
 * the tap button that adds the per-tap reward to a balance stored as a formatted string under the
 * user's uid. A finished rewarded video adds the per-video reward to that same node through
 * onRewarded, and all these callbacks share the database fields, the reward amounts, value and
 * count.
 */
package xyz.torronia.coinclickerv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;

/**
 * Serves as the click listener for the sign-out and verify buttons and as the listener for
 * rewarded video lifecycle events, so the ad SDK calls back into this same instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    /**
     * Created and loaded in onCreate, loaded again on every credited tap, and shown only on the
     * tap where count has reached 50.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Credited taps since the interstitial was last offered. A tap that finds count at 50 resets
     * it to 0, so the interstitial check runs on every 51st credited tap.
     */
    public int count = 0;
    EditText mEmailField;
    EditText mPasswordField;
    AdView adView;
    /**
     * Amount added to the balance per tap, parsed from the "00000reward" node. It stays 0 until
     * the first read of that node completes.
     */
    private double reward0;
    /**
     * Amount added per completed rewarded video, parsed from the "00000rewardvideo" node and shown
     * on the reward button label.
     */
    private double rewardvideo;
    /**
     * Scratch balance used by both the tap and the video callbacks for the parse, add and
     * write-back sequence.
     */
    private double value;
    /**
     * Credentials taken from the launching intent's extras. They are read only in the branch of
     * onCreate where no verified session exists.
     */
    public String user1;
    public String password1;
    private FirebaseAuth mAuth;

    private FirebaseDatabase firebaseDatabase;
    /**
     * Reassigned before every read. Callbacks that call setValue on this field write to whatever
     * node it points at when they run, not to the node that was read.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The interstitial is set up before the auth check, so it exists in both branches and in
        // the tap handler later.
        mInterstitialAd = new InterstitialAd(this);

        // insert the Ad Unit ID
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAuth = FirebaseAuth.getInstance();

        // A signed-in user with a verified e-mail skips sign-in. Every other case, including a
        // signed-in user who is not verified, goes to the branch that signs in again from the
        // intent extras.
        if (mAuth.getCurrentUser() != null && mAuth.getCurrentUser().isEmailVerified()) {

                super.onCreate(savedInstanceState);
                // requestWindowFeature has to run before setContentView. Android throws if the
                // feature is requested after content has been added.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.activity_main);

                MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

                adView = findViewById(R.id.ad_view);
                AdRequest adRequest = new AdRequest.Builder().build();

                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);

                // Use an activity context to get the rewarded video instance.
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                mRewardedVideoAd.setRewardedVideoAdListener(this);

                mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                        new AdRequest.Builder().build());

                // Views
                mEmailField = findViewById(R.id.fieldEmail);
                mPasswordField = findViewById(R.id.fieldPassword);

                // Buttons
                findViewById(R.id.signOutButton).setOnClickListener(this);
                findViewById(R.id.verifyEmailButton).setOnClickListener(this);

                mAuth = FirebaseAuth.getInstance();

                final Button reward = findViewById(R.id.reward);

                firebaseDatabase = FirebaseDatabase.getInstance();
                // Reads the per-tap amount once. The same read is repeated on each tap, so a
                // changed value in the database takes effect on the next tap.
                databaseReference = firebaseDatabase.getReference("00000reward");
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        final TextView textView3 = MainActivity.this.findViewById(R.id.textView3);
                        // The node may hold a number or a string, so it goes through toString.
                        // Swapping a comma for a dot lets values written in a comma-decimal locale
                        // parse as well. For example, "0,25" becomes "0.25" and then 0.25.
                        String cost = dataSnapshot.getValue().toString();
                        reward0 = Double.parseDouble(cost.replace(',', '.'));
                        textView3.setText("Получить " + Double.toString(reward0));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }

                });

                firebaseDatabase = FirebaseDatabase.getInstance();
                databaseReference = firebaseDatabase.getReference("00000rewardvideo");
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        final Button reward = MainActivity.this.findViewById(R.id.reward);
                        String cost = dataSnapshot.getValue().toString();
                        rewardvideo = Double.parseDouble(cost.replace(',', '.'));
                        reward.setText("Получить " + Double.toString(rewardvideo) + " VKCOIN");
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }

                });

                // The reward button only tries to show the video. Any crediting happens later in
                // onRewarded.
                reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRewardedVideo();
                    }
                });

                final TextView textView = findViewById(R.id.textView);
                final TextView textView2 = findViewById(R.id.textView2);
                final TextView textView3 = findViewById(R.id.textView3);
                final ImageView imageView = findViewById(R.id.imageView);
                final ImageView imageView2 = findViewById(R.id.imageView2);
                final Button verifyEmailButton = findViewById(R.id.verifyEmailButton);
                final Button signOutButton = findViewById(R.id.signOutButton);
                final ImageButton imgB1 = findViewById(R.id.imageButton);
                final ImageButton imgB2 = findViewById(R.id.imageButton2);

                // Everything starts invisible, so nothing can be used until updateUI confirms a
                // verified user with a network connection.
                adView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                textView2.setVisibility(View.INVISIBLE);
                textView3.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
                verifyEmailButton.setVisibility(View.INVISIBLE);
                signOutButton.setVisibility(View.INVISIBLE);
                reward.setVisibility(View.INVISIBLE);
                imgB1.setVisibility(View.INVISIBLE);
                imgB2.setVisibility(View.INVISIBLE);

                // Rewarded video loading is asynchronous, so right after loadAd this check usually
                // fails. Taps and updateUI check again to reveal the button later.
                if (mRewardedVideoAd.isLoaded()) {
                    reward.setVisibility(View.VISIBLE);
                }
        } else {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_main);

            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

            adView = findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);

            // Use an activity context to get the rewarded video instance.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);

            mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                    new AdRequest.Builder().build());

            // Views
            mEmailField = findViewById(R.id.fieldEmail);
            mPasswordField = findViewById(R.id.fieldPassword);

            // Get extra user & pass
            user1 = getIntent().getExtras().getString("user1");
            password1 = getIntent().getExtras().getString("password1");
            mEmailField.setText(user1);
            mPasswordField.setText(password1);

            // Buttons
            findViewById(R.id.signOutButton).setOnClickListener(this);
            findViewById(R.id.verifyEmailButton).setOnClickListener(this);

            mAuth = FirebaseAuth.getInstance();

            // Sign-in completes asynchronously. Its callback calls updateUI, which then reveals
            // the screen for a verified account.
            signIn(user1, password1);

            final Button reward = findViewById(R.id.reward);

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("00000reward");
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final TextView textView3 = MainActivity.this.findViewById(R.id.textView3);
                    String cost = dataSnapshot.getValue().toString();
                    reward0 = Double.parseDouble(cost.replace(',', '.'));
                    textView3.setText("Получить " + Double.toString(reward0));
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }

            });

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("00000rewardvideo");
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final Button reward = MainActivity.this.findViewById(R.id.reward);
                    String cost = dataSnapshot.getValue().toString();
                    rewardvideo = Double.parseDouble(cost.replace(',', '.'));
                    reward.setText("Получить " + Double.toString(rewardvideo) + " Coin");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }

            });

            reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });

            final TextView textView = findViewById(R.id.textView);
            final TextView textView2 = findViewById(R.id.textView2);
            final TextView textView3 = findViewById(R.id.textView3);
            final ImageView imageView = findViewById(R.id.imageView);
            final ImageView imageView2 = findViewById(R.id.imageView2);
            final Button verifyEmailButton = findViewById(R.id.verifyEmailButton);
            final Button signOutButton = findViewById(R.id.signOutButton);
            final ImageButton imgB1 = findViewById(R.id.imageButton);
            final ImageButton imgB2 = findViewById(R.id.imageButton2);

            adView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
            textView2.setVisibility(View.INVISIBLE);
            textView3.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
            verifyEmailButton.setVisibility(View.INVISIBLE);
            signOutButton.setVisibility(View.INVISIBLE);
            reward.setVisibility(View.INVISIBLE);
            imgB1.setVisibility(View.INVISIBLE);
            imgB2.setVisibility(View.INVISIBLE);

            if (mRewardedVideoAd.isLoaded()) {
                reward.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onStart() {
        // onStart runs after onCreate. In the sign-in branch the current user may still be null or
        // unverified at this point. In that case updateUI only zeroes the balance label, and the
        // sign-in callback calls it again later.
        super.onStart();
        // Check auth on Activity start
        FirebaseUser currentUser = mAuth.getCurrentUser();

        loadRewardedVideoAd();

        updateUI(currentUser);
    }


    /**
     * When offline, shows a toast asking the user to check the connection and makes no attempt to
     * sign in. On failure it shows a wrong e-mail or password toast and passes null to updateUI.
     * The activity-scoped listener is removed when the activity stops.
     */
    private void signIn(String email, String password) {
        if (isOnline(this)) {
            mAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                FirebaseUser currentUser = mAuth.getCurrentUser();
                                updateUI(currentUser);
                            } else {
                                Toast.makeText(MainActivity.this, "Неверный E-mail или пароль.", Toast.LENGTH_SHORT).show();
                                updateUI(null);
                            }

                        }
                    });
        } else {
            Toast.makeText(MainActivity.this, "Проверьте подключение к Интернету.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Signing out also needs a connection check here. When offline, the session is kept and only a
     * toast is shown.
     */
    private void signOut() {
        if (isOnline(this)) {
            mAuth.signOut();
            // NEW_TASK together with CLEAR_TASK empties the task before opening the login screen,
            // so Back cannot return to this activity after sign-out.
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            Toast.makeText(MainActivity.this, "Проверьте подключение к Интернету.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onStart, from updateUI and after a video is closed, so a fresh rewarded ad is
     * requested at each of those points.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Gates the whole screen. When offline it shows only a toast and changes no visibility. A null
     * or unverified user only gets the balance label set to "0.0000". A verified user gets every
     * listener wired and the controls shown.
     */
    private void updateUI(final FirebaseUser user) {
        if (isOnline(this)) {
            if (user != null) {
                // Loads another rewarded ad for any signed-in user, whether verified or not.
                loadRewardedVideoAd();

                if (user.isEmailVerified()) {

                    final Button reward = findViewById(R.id.reward);
                    final TextView textView = findViewById(R.id.textView);
                    final TextView textView2 = findViewById(R.id.textView2);
                    final TextView textView3 = findViewById(R.id.textView3);
                    final ImageView imageView = findViewById(R.id.imageView);
                    final ImageView imageView2 = findViewById(R.id.imageView2);
                    final Button verifyEmailButton = findViewById(R.id.verifyEmailButton);
                    final Button signOutButton = findViewById(R.id.signOutButton);
                    final ImageButton imgB1 = findViewById(R.id.imageButton);
                    final ImageButton imgB2 = findViewById(R.id.imageButton2);

                    reward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRewardedVideo();
                        }
                    });

                    // The verify button is reused as a withdrawal request button for verified
                    // users. Its listener replaces the activity listener set in onCreate.
                    verifyEmailButton.setText("Запрос на вывод");
                    verifyEmailButton.setVisibility(View.VISIBLE);
                    verifyEmailButton.setEnabled(true);
                    verifyEmailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Parses the displayed balance, not the database value, and requires
                            // strictly more than 100000. For example, "100000,000" parses to
                            // 100000.0 and is refused. The else branch covers both the offline
                            // case and a low balance, and both show the minimum-amount toast.
                            if (isOnline(MainActivity.this) && Double.parseDouble(textView2.getText().toString().replace(',', '.')) > 100000) {

                                String id = user.getUid();
                                String email = user.getEmail();

                                // The e-mail body holds the displayed balance, the Firebase uid,
                                // the account e-mail and the device's SDK level, device, model and
                                // product strings.
                                String message = "Введите ID от Вашего аккаунта Вконтакте сюда: id......... \n" +
                                        "Coins:" + textView2.getText().toString() + "\n" +
                                        "P-i:" + id + "\n" +
                                        "E-mail: " + email + "\n" +
                                        "SDK Version: " + Build.VERSION.SDK_INT + "\n" +
                                        "Device: " + Build.DEVICE + "\n" +
                                        "Model: " + Build.MODEL + "\n" +
                                        "Product: " + Build.PRODUCT + "\n" +
                                        "==========================";

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Builds a mailto URI with subject, body and recipient as query
                                // parameters, and lets the user pick the mail app through a
                                // chooser.
                                intent.setData(Uri.parse("mailto:?subject=Запрос на вывод &body=" + message + "&to=support@app.example"));
                                startActivity(Intent.createChooser(intent, "Запрос"));
                            } else {
                                Toast.makeText(MainActivity.this, "Минимальное количество монет для вывода - 100000 монет.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference(user.getUid());

                    // Tap handler. It refreshes both reward amounts and then reads the user's
                    // balance node to credit reward0. All three reads are asynchronous, so a tap
                    // may credit the reward0 loaded earlier if the new amount has not arrived yet.
                    imgB1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isOnline(MainActivity.this)) {
                                // Checked on every tap because the rewarded ad loads in the
                                // background. Once it has loaded, the reward button becomes
                                // visible here.
                                if (mRewardedVideoAd.isLoaded()) {
                                    reward.setVisibility(View.VISIBLE);
                                }
                                firebaseDatabase = FirebaseDatabase.getInstance();
                                databaseReference = firebaseDatabase.getReference("00000rewardvideo");
                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        final Button reward = MainActivity.this.findViewById(R.id.reward);
                                        String cost = dataSnapshot.getValue().toString();
                                        rewardvideo = Double.parseDouble(cost.replace(',', '.'));
                                        reward.setText("Получить " + Double.toString(rewardvideo) + " Coin");
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                    }

                                });

                                firebaseDatabase = FirebaseDatabase.getInstance();
                                databaseReference = firebaseDatabase.getReference("00000reward");
                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        final TextView textView3 = MainActivity.this.findViewById(R.id.textView3);
                                        String cost = dataSnapshot.getValue().toString();
                                        reward0 = Double.parseDouble(cost.replace(',', '.'));
                                        textView3.setText("Получить " + Double.toString(reward0));
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                    }

                                });

                                // The uid reference is assigned last, so databaseReference points
                                // at the user's node when the setValue calls in this callback run.
                                databaseReference = firebaseDatabase.getReference(user.getUid());
                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // The first tap on a missing node only creates it with
                                        // "0". It credits nothing and leaves count unchanged.
                                        if (dataSnapshot.getValue() == null) {
                                            databaseReference.setValue("0");
                                        } else {
                                            mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                            // Both branches credit the same amount and differ only
                                            // in ad handling. For example, after 50 credited taps
                                            // count is 50, so the 51st tap credits, shows the
                                            // interstitial if it has loaded, and resets count to
                                            // 0.
                                            if (count == 50) {
                                                String cost = dataSnapshot.getValue().toString();
                                                value = Double.parseDouble(cost.replace(',', '.'));
                                                // Example: a stored "12,500" with reward0 = 0.25
                                                // gives 12.75. That value is written back as
                                                // "12,750" or "12.750", depending on the default
                                                // locale's decimal separator.
                                                value += reward0;
                                                textView2.setText(formatter(value));
                                                databaseReference.setValue(formatter(value));

                                                if (mInterstitialAd.isLoaded()) {
                                                    mInterstitialAd.show();
                                                }

                                                count = 0;
                                            } else {
                                                String cost = dataSnapshot.getValue().toString();
                                                value = Double.parseDouble(cost.replace(',', '.'));
                                                value += reward0;
                                                textView2.setText(formatter(value));
                                                databaseReference.setValue(formatter(value));
                                                count++;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                            } else {
                                Toast.makeText(MainActivity.this, "Проверьте подключение к Интернету.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // user logged
                    adView.setVisibility(View.VISIBLE);
                    // performClick runs the tap handler above. Each updateUI call for a verified
                    // user therefore refreshes the labels, credits reward0 once and advances
                    // count.
                    imgB1.performClick();
                    textView.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    imageView2.setVisibility(View.INVISIBLE);
                    verifyEmailButton.setVisibility(View.VISIBLE);
                    signOutButton.setVisibility(View.VISIBLE);


                    if (mRewardedVideoAd.isLoaded()) {
                        reward.setVisibility(View.VISIBLE);
                    }

                    imgB1.setVisibility(View.VISIBLE);
                    imgB2.setVisibility(View.VISIBLE);
                } else {
                    // email not verified
                    ((TextView) findViewById(R.id.textView2)).setText("0.0000");
                }
            } else {
                // user not logged in
                ((TextView) findViewById(R.id.textView2)).setText("0.0000");
            }
        } else {
            Toast.makeText(MainActivity.this, "Проверьте подключение к Интернету.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats with the default locale, always using three decimal places and DecimalFormat's
     * default half-even rounding. For example, 2.25 becomes "2.250" or "2,250". Every reader swaps
     * a comma for a dot before parsing, so these strings round-trip.
     */
    private String formatter(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        String valueString = decimalFormat.format(d);
        if (!valueString.contains("E-")) {
            return valueString.replace("E", "E+");
        } else {
            return valueString;
        }
    }

    /**
     * Dispatches by view id. Sign-out and reward both need a connection, and other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.signOutButton) {
            if (isOnline(this)) {
                signOut();
            } else {
                Toast.makeText(MainActivity.this, "Проверьте подключение к Интернету.", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.reward) {
            if (isOnline(this)) {
                showRewardedVideo();
            } else {
                Toast.makeText(MainActivity.this, "Проверьте подключение к Интернету.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when no video has loaded, so taps before loading finishes are silently dropped.
     */
    private void showRewardedVideo() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * Returns false when there is no active network. It also treats a connection that is still
     * being set up as online.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The loaded event is ignored. The reward button is revealed instead by checking isLoaded on
     * taps and in updateUI.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * A rewarded ad can be shown only once, so closing it requests the next one. Until that one
     * loads, showRewardedVideo ignores taps.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    /**
     * Runs when the video grants its reward. It refreshes the per-video amount and credits the
     * user's balance node.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("00000rewardvideo");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                final Button reward = MainActivity.this.findViewById(R.id.reward);
                String cost = dataSnapshot.getValue().toString();
                rewardvideo = Double.parseDouble(cost.replace(',', '.'));
                reward.setText("Получить " + Double.toString(rewardvideo) + " Coin");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

        });

        // Reassigned after the rewardvideo read is issued. The setValue calls below use the field,
        // so they target the user's node.
        databaseReference = firebaseDatabase.getReference(mAuth.getUid());

        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node is only created with "0", and this video's reward is not
                // credited.
                if (dataSnapshot.getValue() == null) {
                    databaseReference.setValue("0");
                } else {
                    String cost = dataSnapshot.getValue().toString();
                    value = Double.parseDouble(cost.replace(',', '.'));
                    // Adds whatever rewardvideo holds when this callback runs. That is the amount
                    // from onCreate or an earlier refresh, or the new one if its read finished
                    // first.
                    value += rewardvideo;
                    TextView textView2 = MainActivity.this.findViewById(R.id.textView2);
                    textView2.setText(formatter(value));
                    databaseReference.setValue(formatter(value));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Load failures are ignored, and the reward button keeps its current visibility. The next load
     * attempt comes from onStart, updateUI or the close handler.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * super is not called, so pressing Back neither finishes nor leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
