/*
 * Runnable examples that drive the library parts beside the game under Robolectric. They cover the
 * two UpdateDialog styles, the social platform adapter chosen by manifest meta-data, the REST
 * provider and people service, and the file and Bluetooth helpers. Native graphics and a fixed
 * 480x800 mdpi portrait screen let the dialog windows be drawn into bitmaps of a known size. Each
 * test builds its own activity and objects. The social platform example still goes through static
 * state in SNSPlatformManager and WebNetInterface.
 */
package cyderex.ssty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.a.a.bluetooth.BluetoothUuid;
import com.a.a.bluetooth.RemoteDevice;
import com.a.a.bluetooth.ServiceRecordImpl;
import com.a.a.fileconn.FileSystemUtil;
import com.solvefen.dialog.UpdateDialog;
import com.tencent.webnet.WebNetInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import me.gall.skuld.SNSPlatformManager;
import me.gall.skuld.adapter.SNSPlatformAdapter;
import org.ixbefen.models.Person;
import org.ixbefen.models.skuld.Achievement;
import org.ixbefen.models.skuld.Billing;
import org.ixbefen.models.skuld.Score;
import org.ixbefen.providers.Provider;
import org.ixbefen.services.PeopleRestService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * One short example for each library part beside the game (see README): each calls the part as
 * a caller would and prints what came back; the two update dialogs are saved as PNGs into
 * target/screens/ (the build folder's screens/). Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class Examples {

    @Test
    public void dialogs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        // Only the array that matches the style is filled: 12 sizes for style 1 here, and 11 for
        // style 2 below. The other array stays zero-filled.
        UpdateDialog upgrade = new UpdateDialog(activity, theme, 1,
                new int[] {40, 120, 40, 64, 330, 18, 16, 18, 8, 12, 36, 72}, new int[11]);
        // The listener runs on the performClick below, so it prints the remind box as it is then,
        // and nothing has checked it in this run.
        upgrade.setStyleAConfirmListener(() -> System.out.println(
                "upgrade dialog (style 1): confirmed, remind box checked " + upgrade.isRemindChecked()));
        UpdateDialog error = new UpdateDialog(activity, theme, 2,
                new int[12], new int[] {40, 200, 40, 64, 22, 150, 18, 20, 18, 10, 72});
        error.setStyleBConfirmListener(() -> System.out.println("error dialog (style 2): confirmed"));
        // Each dialog is shown and saved as a picture before its confirm button is clicked.
        show(upgrade, "update-dialog-1");
        upgrade.getStyleAView().getConfirmButton().performClick();
        show(error, "update-dialog-2");
        error.getStyleBView().getConfirmButton().performClick();
    }

    @Test
    public void socialPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's manifest part: <meta-data android:name="SKULD_ADAPTER_NAME" android:value="QQGameCenter"/>
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo
                .metaData.putString(SNSPlatformManager.META_TAG_SKULD_ADAPTER_NAME, "QQGameCenter");
        // The meta-data entry must be in place before init, which reads the adapter name under
        // that key. The map's keys are the ones BaseSNSPlatformAdapter.loadConfig reads.
        SNSPlatformManager.init(activity, "ssty", Map.of("key", "123", "id", "7", "appSecret", "s"));
        SNSPlatformAdapter adapter = SNSPlatformManager.getAdapter();
        System.out.println("social platform adapter: " + adapter.getName());
        Score score = new Score();
        score.setId("3");
        score.setScore(42);
        // The callback is null. BaseSNSPlatformAdapter's version would call onFailure on it, so
        // these calls only run because the chosen adapter answers the callback versions itself.
        adapter.updateScore(score, null);
        Achievement achievement = new Achievement();
        achievement.setId("5");
        adapter.updateAchievement(achievement, null);
        // WebNetInterface's static scores and achievements fields show what the adapter passed on.
        System.out.println("QQ SDK holds scores " + WebNetInterface.scores
                + ", achievements " + WebNetInterface.achievements);
        Billing billing = new Billing();
        billing.setId("9");
        // Type 1 asks for an SMS billing, and the id holds the numeric billing id 9.
        billing.type = 1;
        // The outcome arrives only through the callback: the paid billing, or a message. onFailure
        // prints the id 9 itself, since no billing comes with a failure.
        adapter.updateBilling(billing, new SNSPlatformAdapter.AsyncResultCallback<Billing>() {
            public void onSuccess(Billing paid) {
                System.out.println("SMS payment " + paid.getId() + ": paid");
            }

            public void onFailure(String message) {
                System.out.println("SMS payment 9: " + message);
            }
        });
    }

    @Test
    public void socialDataModel() {
        Provider provider = new Provider();
        provider.setName("example");
        provider.setBaseUrl("https://social.example/rest/");
        provider.addParameter("format", "json");
        // The content type, version and enabled flag are never set, so their defaults print.
        System.out.println("provider " + provider.getName() + ": " + provider.getBaseUrl() + " "
                + provider.getContentType() + " version " + provider.getVersion() + " enabled " + provider.isEnabled()
                + " parameters " + provider.getParameters());
        // The anonymous subclass answers getPerson and getPeople locally, printing the path it
        // would ask for instead of calling the provider.
        PeopleRestService people = new PeopleRestService(provider) {
            public Person getPerson(String userId, String groupId) {
                System.out.println("people path for self: " + path(userId, groupId));
                return new Person();
            }

            public Person[] getPeople(String userId, String groupId) {
                System.out.println("people path for friends: " + path(userId, groupId));
                return new Person[0];
            }

            String path(String userId, String groupId) {
                // Plain text replacement of the {id} and {groupId} placeholders in the service's
                // path template.
                return getPathTemplate().replace("{id}", userId).replace("{groupId}", groupId);
            }
        };
        // The two printed paths show which group ids getSelf and getFriends pass on for user u1.
        people.getSelf("u1");
        people.getFriends("u1");
    }

    @Test
    public void connections() {
        System.out.println("file connection roots: " + Collections.list(FileSystemUtil.getRootDirectories()));
        BluetoothUuid uuid = new BluetoothUuid("0123456789abcdef0123456789abcdef", true);
        System.out.println("Bluetooth UUID: " + uuid.formattedUuid);
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(found).setName("Peer");
        // The host device is built from the Android device the record was made with, so it carries
        // that device's address and the name set on the shadow.
        RemoteDevice peer = new ServiceRecordImpl(found, "btspp://001122334455:1").getHostDevice();
        System.out.println("remote device: " + peer.getBluetoothAddress() + " named " + peer.getFriendlyName(false));
    }

    /** Shows the dialog and saves its window as a PNG into target/screens/. */
    private static void show(Dialog dialog, String name) throws Exception {
        dialog.show();
        // The window's size is read only after StartApp.run(100). Bitmap.createBitmap throws if
        // the width or height is still zero.
        StartApp.run(100);
        View window = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The screens system property picks another folder. Without it, the path is relative to
        // the working directory.
        File file = new File(System.getProperty("screens", "target/screens"), name + ".png");
        // mkdirs creates the folder on the first run. Its result is ignored, so a folder that
        // cannot be made surfaces as the FileOutputStream exception below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
