/*
 * Runs one full game session under Robolectric against a local account server on port 18089. It
 * registers game 1001 and one account, then writes the channel meta-data into the app's package
 * info before PluginManager.init is called. It then calls init, login, buy, uploadPlayerInfo and
 * exit on the adapter in that order. Each observer appends to answers, and waitFor pumps the main
 * looper until the answer count reaches the step's number, so every step starts only after the one
 * before has answered.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import accountserver.AccountServer;

import com.ld.sdk.LoginActivity;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.leidian.LeidianApi;
import com.veltevio.sdkf.plugin.PluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part, once: the account server's stand-in with one account, the game's meta-data, a
 * plain game activity, then the channel adapter driven as a game drives it. Prints each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LeidianExample {
    /**
     * Observers append to this list while waitFor reads its size. The list type lets appends come
     * from any thread without extra locking.
     */
    private final List<String> answers = new CopyOnWriteArrayList<String>();

    /**
     * Polls at most 1000 times, 5 ms apart (about 5 s). Each round drains the main looper so
     * callbacks posted there can run. On timeout it returns silently, and later steps then see
     * fewer answers than expected.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && answers.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /**
     * Each answer is both counted and printed, so waitFor sees it and the output shows it.
     */
    private void answer(String what) {
        answers.add(what);
        System.out.println("example: " + what);
    }

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer().start(18089);
        // Game 1001 matches GAME_ID below. The account's name and password are the ones typed into
        // the login screen later.
        server.games.add("1001");
        server.addAccount("player1", "secret1", null);

        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("CHANNEL_ID", 7);
        meta.putString("SUN_CHANNEL_ID", "s9");
        meta.putInt("GAME_ID", 1001);
        meta.putString("app_secret", "key-1001");
        // Sets the meta-data directly on the package info Robolectric keeps, so anything reading
        // this app's meta-data sees these four values.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        PluginManager.init(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted before init, so any read of phone state during the session is
        // allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);

        LeidianApi api = LeidianApi.getInstance();
        api.initSdk(app, null, null, result -> answer("init observer: " + result));
        // The first answer is the init observer's.
        waitFor(1);

        api.login(game, result -> answer("user observer: " + result + ", user " + api.getUserInfo()));
        // login only starts LoginActivity, so the test builds that activity from the intent the
        // game activity started, then drives its views.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((TextView) screen.findViewById(screen.getResources().getIdentifier("login_account", "id", "com.ld.sdk"))).setText("player1");
        ((TextView) screen.findViewById(screen.getResources().getIdentifier("login_password", "id", "com.ld.sdk"))).setText("secret1");
        // The click submits the typed account. The user observer is the second answer.
        screen.findViewById(screen.getResources().getIdentifier("login_button", "id", "com.ld.sdk")).performClick();
        waitFor(2);

        GPSDKGamePayment pay = new GPSDKGamePayment();
        pay.mSerialNumber = "order-1";
        pay.mItemPrice = 6.0f;
        pay.mItemCount = 2;
        pay.mItemName = "60 gems";
        // Two items at 6.0 each. The pay observer is the third answer, whatever the billing
        // result.
        api.buy(pay, result -> answer("pay observer: " + result + " (the stand-in's billing answers unpaid)"));
        waitFor(3);

        GPSDKPlayerInfo player = new GPSDKPlayerInfo();
        player.mPlayerId = "role-1";
        player.mPlayerNickName = "Hero";
        api.uploadPlayerInfo(player, result -> answer("upload observer: " + result));
        waitFor(4);
        // The role report may reach the server after the upload observer has answered, so this
        // polls up to 100 rounds (about 0.5 s) until server.roles is non-empty.
        for (int i = 0; i < 100 && server.roles.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        answer("role reports on the server: " + server.roles.size());

        // exit shows a dialog. Clicking its positive button makes the exit observer the sixth
        // answer, after the fifth one recorded just above.
        api.exit(result -> answer("exit observer: " + result));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(6);
        server.stop();
    }
}
