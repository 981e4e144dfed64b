/*
 * Drives the app under Robolectric from the sign-in screen through MainActivity, with in-memory
 * stubs standing in for Firebase Authentication, Firebase Realtime Database and the ad SDK. A test
 * adds accounts to the shared FirebaseAuth and calls signIn. signIn hands LoginActivity's started
 * intent to a newly built MainActivity, then idles the main looper so the stubs' posted answers
 * reach the app. Checks read view texts, toasts, dialogs and started intents through Robolectric's
 * shadows.
 */
package xyz.torronia.coinclickerv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Toast text the tests expect from the app when the e-mail and password are refused, blank
     * ones included.
     */
    private static final String WRONG = "Неверный E-mail или пароль.";
    /**
     * Toast text the tests expect when the app finds no active network.
     */
    private static final String OFFLINE = "Проверьте подключение к Интернету.";
    /**
     * The stub's single instance, the same one the app gets from getInstance, so accounts and
     * sign-outs made here are seen by the app.
     */
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void setUp() {
        // Starts each test signed out, since the stub keeps its current user in the singleton
        // between calls.
        auth.signOut();
        // The prices are written straight into the stub's map and read later by the app. The video
        // reward uses a decimal comma, and the rewarded-video test expects it to count as 0.5.
        FirebaseDatabase.getInstance().getReference("00000reward").setValue("0.001");
        FirebaseDatabase.getInstance().getReference("00000rewardvideo").setValue("0,5");
    }

    /** Signs in from the launcher as a user would, and lets the services answer. */
    private MainActivity signIn(String email, String password) {
        // setupActivity takes the activity through create, start and resume, so its views and
        // click listener exist before the fields are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.fieldEmail)).setText(email);
        ((EditText) login.findViewById(R.id.fieldPassword)).setText(password);
        login.findViewById(R.id.signInButton).performClick();
        // Robolectric records the intent instead of starting it; popping it here and building
        // MainActivity with it passes on the user1 and password1 extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Runs the stub's posted sign-in answer and database reads; before this, MainActivity has
        // had no reply at all.
        idle();
        return main;
    }

    private static void idle() {
        // Runs the tasks now due on the main looper, including any they post, which is how the
        // stubs' Handler callbacks get delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so that anything the app posts in response runs before the caller
        // asserts.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertGameShown(Activity main) {
        // The balance and price texts, both image buttons, the payout and sign-out buttons and the
        // banner must all be visible.
        for (int id : new int[]{R.id.textView2, R.id.textView3, R.id.imageButton, R.id.imageButton2,
                R.id.verifyEmailButton, R.id.signOutButton, R.id.ad_view}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void launcherIsTheSignInScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.fieldEmail) instanceof EditText);
        assertTrue(login.findViewById(R.id.fieldPassword) instanceof EditText);
        assertEquals("Войти", text(login, R.id.signInButton));
    }

    @Test
    public void verifiedAccountSignsInToTheGameWithPrices() {
        auth.addAccount("ann@mail.example", "secret", true);
        long start = SystemClock.uptimeMillis();
        MainActivity main = signIn("ann@mail.example", "secret");
        // Fails when sign-in and the idled callbacks take 1000 ms or more of uptime, which the
        // message reports as the main thread being held.
        assertTrue("the main thread was held", SystemClock.uptimeMillis() - start < 1000);
        assertEquals("ann@mail.example", main.getIntent().getStringExtra("user1"));
        assertEquals("secret", main.getIntent().getStringExtra("password1"));
        assertEquals("ann@mail.example", text(main, R.id.fieldEmail));
        assertEquals("ann@mail.example", auth.getCurrentUser().getEmail());
        assertGameShown(main);
        assertEquals("Запрос на вывод", text(main, R.id.verifyEmailButton));
        // Texts built from setUp's prices: 0.001 for a tap, and the stored 0,5 shown as 0.5 for
        // the video.
        assertEquals("Получить 0.001", text(main, R.id.textView3));
        assertEquals("Получить 0.5 Coin", text(main, R.id.reward));
    }

    @Test
    public void wrongOrEmptyCredentialsAreRefused() {
        auth.addAccount("ann@mail.example", "secret", true);
        // Runs once with a wrong password and once with blank fields. The stub refuses the blank
        // pair because no password is stored for an empty e-mail, so "".equals(null) is false.
        for (String[] entry : new String[][]{{"ann@mail.example", "wrong"}, {"", ""}}) {
            // Clears earlier toasts so each pass checks only its own.
            ShadowToast.reset();
            MainActivity main = signIn(entry[0], entry[1]);
            assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
            assertEquals("0.0000", text(main, R.id.textView2));
            assertNull(auth.getCurrentUser());
        }
    }

    @Test
    public void unverifiedAccountSeesNoGameAndAnotherCanSignInAfter() {
        auth.addAccount("bob@mail.example", "secret", false);
        MainActivity main = signIn("bob@mail.example", "secret");
        // The stub does sign in an unverified account, but the app must keep the balance at 0.0000
        // and hide the tap button.
        assertEquals("0.0000", text(main, R.id.textView2));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageButton).getVisibility());

        // A second sign-in in the same test, with no sign-out between, must still show the game.
        auth.addAccount("ann@mail.example", "secret", true);
        assertGameShown(signIn("ann@mail.example", "secret"));
    }

    @Test
    public void tapsAddTheRewardToTheBalanceKeptForTheUser() {
        auth.addAccount("ann@mail.example", "secret", true);
        MainActivity main = signIn("ann@mail.example", "secret");
        click(main, R.id.imageButton);
        assertEquals("0.001", text(main, R.id.textView2));

        // Signs out through the app's own button, so the next signIn builds a fresh MainActivity
        // that reads the balance kept for this account.
        click(main, R.id.signOutButton);
        assertEquals("0.002", text(signIn("ann@mail.example", "secret"), R.id.textView2));
    }

    @Test
    public void interstitialShowsOnTheTapAfterFiftyCountedTaps() {
        auth.addAccount("ann@mail.example", "secret", true);
        MainActivity main = signIn("ann@mail.example", "secret");
        // Fifty taps must not bring up the interstitial, which the stub presents as a dialog.
        for (int i = 0; i < 50; i++) {
            click(main, R.id.imageButton);
        }
        assertNull(ShadowDialog.getLatestDialog());
        click(main, R.id.imageButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The 51st tap both shows the ad and counts: 51 × 0.001 = 0.051.
        assertEquals("0.051", text(main, R.id.textView2));
    }

    @Test
    public void rewardedVideoAddsTheVideoRewardAndLoadsAnother() {
        auth.addAccount("ann@mail.example", "secret", true);
        MainActivity main = signIn("ann@mail.example", "secret");
        // Visible only after the stub's posted load has run during signIn's idle.
        assertEquals(View.VISIBLE, main.findViewById(R.id.reward).getVisibility());
        click(main, R.id.reward);
        assertEquals("0.500", text(main, R.id.textView2));
        // The stub uses its ad up on show, so this second 0.5, taking the balance from 0.500 to
        // 1.000, needs the app to have asked for another load after the close.
        click(main, R.id.reward);
        assertEquals("1.000", text(main, R.id.textView2));
    }

    @Test
    public void payoutNeedsMoreThan100000Coins() {
        auth.addAccount("ann@mail.example", "secret", true);
        MainActivity main = signIn("ann@mail.example", "secret");
        // With a balance of 0, the payout is refused with a toast and starts nothing.
        click(main, R.id.verifyEmailButton);
        assertEquals("Минимальное количество монет для вывода - 100000 монет.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Takes effect at once in the stub's map. The test expects the next tap to use it, giving
        // 100001.000 coins, just over the 100000 minimum.
        FirebaseDatabase.getInstance().getReference("00000reward").setValue("100001");
        click(main, R.id.imageButton);
        click(main, R.id.verifyEmailButton);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a mailto intent whose data holds the subject, balance, uid and e-mail
        // checked below.
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString();
        assertTrue(mail.startsWith("mailto:?subject=Запрос на вывод"));
        assertTrue(mail.contains("Coins:100001.000"));
        assertTrue(mail.contains(auth.getUid()));
        assertTrue(mail.contains("E-mail: ann@mail.example"));
        assertTrue(mail.endsWith("&to=support@app.example"));
    }

    @Test
    public void signOutOpensTheSignInScreenOnAClearedTask() {
        auth.addAccount("ann@mail.example", "secret", true);
        MainActivity main = signIn("ann@mail.example", "secret");
        click(main, R.id.signOutButton);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags, so LoginActivity starts on a new task with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(main.isFinishing());
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void withoutNetworkSignInAndSignOutAskToConnect() {
        auth.addAccount("ann@mail.example", "secret", true);
        MainActivity main = signIn("ann@mail.example", "secret");
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app must read as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        click(main, R.id.signOutButton);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // The refused sign-out leaves the activity open and the user signed in.
        assertFalse(main.isFinishing());
        assertNotNull(auth.getCurrentUser());

        // Signs out directly so the next signIn really asks the stub. The network is still absent,
        // and the test expects the offline toast with no user signed in.
        auth.signOut();
        ShadowToast.reset();
        signIn("ann@mail.example", "secret");
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void signedInUserGetsTheGameBackWithoutExtrasAndBackDoesNothing() {
        auth.addAccount("ann@mail.example", "secret", true);
        signIn("ann@mail.example", "secret");
        // Built with no intent, so it has no user1 or password1 extras and must rely on the user
        // still signed in to the stub.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertGameShown(again);
        assertEquals("0.001", text(again, R.id.textView2));
        // Back on the game screen must not finish the activity.
        again.onBackPressed();
        assertFalse(again.isFinishing());
    }
}
