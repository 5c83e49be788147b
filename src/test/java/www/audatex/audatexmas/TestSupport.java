/*
 * Starts and stops the StubServer backend as a separate java process, signs in and creates or
 * sends orders through the app's own RetrofitClient, and drives Robolectric's main looper until a
 * condition holds or no request is running. All helpers share one static backend Process.
 * startBackend always stops any earlier one first, so every start has only the seed data.
 * refusedThenFailed stops the backend and starts it again, so orders and sign-ins made before it
 * are gone afterwards.
 */
package www.audatex.audatexmas;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.PushRecord;
import www.audatex.audatexmas.bean.User;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.RetrofitClient;

/** Test helpers: the stand-in backend of stubs/ in its own JVM, signing in, waiting for calls. */
final class TestSupport {
    /**
     * The running backend, shared by every helper in this JVM; null when none runs.
     */
    private static Process backend;

    /** A fresh stand-in backend for a test class, stopped after it: {@code @ClassRule}. */
    static ExternalResource backend() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                startBackend();
            }

            @Override
            protected void after() {
                try {
                    stopBackend();
                } catch (InterruptedException e) {
                    // after() may not throw checked exceptions, so the interrupt flag is set again
                    // instead of being lost.
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    /** Starts a fresh stand-in backend, with the seed data only. */
    static void startBackend() throws Exception {
        stopBackend();
        // This is the same JVM and class path as the tests, so StubServer and its libraries are
        // found.
        String java = System.getProperty("java.home") + "/bin/java";
        // No port argument is passed, so StubServer listens on its default 8089, the port polled
        // below. The folder target/ must exist, or start() throws.
        backend = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubs.backend.StubServer")
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        // 400 tries with a 50 ms sleep each gives the backend about twenty seconds to open its
        // port.
        for (int i = 0; i < 400; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8089)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stand-in backend did not start");
    }

    static void stopBackend() throws InterruptedException {
        if (backend != null) {
            backend.destroy();
            // Waiting for exit frees port 8089 before a following start. Thaw a frozen backend
            // first: destroy sends SIGTERM, which a stopped process does not act on until it is
            // continued, so this would block.
            backend.waitFor();
            backend = null;
        }
    }

    /** Freezes the stand-in backend, so no request is answered until it is thawed. */
    static void freeze(boolean frozen) throws Exception {
        // This needs a started backend (null gives a NullPointerException) and a system kill
        // command. freeze(false) sends CONT to resume the backend.
        new ProcessBuilder("kill", frozen ? "-STOP" : "-CONT", String.valueOf(backend.pid())).start().waitFor();
    }

    /** Logs in through the app's own client and stores the user as loginActivity does. */
    static User signIn(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every user signs in with the password 123456. For example, name "a" gives "Basic
        // YToxMjM0NTY=". NO_WRAP keeps the trailing newline out of the header.
        String basic = "Basic " + Base64.encodeToString((name + ":123456").getBytes(), Base64.NO_WRAP);
        Response<User> response = RetrofitClient.getClient(context).create(ApiService.class).login(basic).execute();
        // Retrofit gives a null body on a refused login, so user_data then holds "null" and null
        // is returned.
        User user = response.body();
        // commit writes at once, so an activity started next reads these values.
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("user_data", new Gson().toJson(user))
                .putBoolean("has_agreed_to_terms", true)
                .putBoolean("is_guest", false)
                .commit();
        return user;
    }

    /** Creates an order through the app's client, as the signed-in user. */
    static VehicleInfo order(String number, String plate) throws Exception {
        VehicleInfo order = new VehicleInfo();
        order.setOrderNumber(number);
        order.setLicensePlate(plate);
        // The VIN is 13 fixed characters plus the number's last four, 17 in all: "A0001" gives
        // "LFV3A23C8L3000001". A number shorter than four characters throws.
        order.setVin("LFV3A23C8L300" + number.substring(number.length() - 4));
        order.setVehicleModel("0101");
        // The response is not checked, so a refused create passes silently. The same holds for
        // send.
        api().createOrder(order).execute();
        return order;
    }

    /** Sends an order on as the signed-in user, to a staff member's realName or a role's name. */
    static void send(String number, String type, String target) throws Exception {
        PushRecord record = new PushRecord();
        record.setOrderNumber(number);
        record.setPushType(type);
        record.setTargetId(target);
        record.setMessage("请处理");
        api().sendCase(record).execute();
    }

    static ApiService api() {
        return RetrofitClient.getClient(RuntimeEnvironment.getApplication()).create(ApiService.class);
    }

    /**
     * Taps the button once with the session logged out, then once with the stand-in stopped: the
     * refusal and then a network error show as toasts, and the screen stays.
     */
    static void refusedThenFailed(Activity activity, int button, String refused) throws Exception {
        api().logout().execute();
        activity.findViewById(button).performClick();
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A screen that is not finishing shows the refusal kept the user there.
        assertFalse(activity.isFinishing());

        stopBackend();
        try {
            activity.findViewById(button).performClick();
            // The first tap already showed a toast, so the latest text is not null here.
            waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("网络错误: "));
            assertFalse(activity.isFinishing());
        } finally {
            // The backend is started again even when an assertion failed, so later tests still
            // have one.
            startBackend();
        }
    }

    /** True once no request of the app's client is running; every answer is then handled. */
    static boolean answered() {
        // This cast relies on Retrofit's call factory being an OkHttpClient.
        if (((okhttp3.OkHttpClient) RetrofitClient.getClient(RuntimeEnvironment.getApplication()).callFactory())
                .dispatcher().runningCallsCount() > 0) {
            return false;
        }
        // With no call running, the answers have arrived, but their callbacks may still wait on
        // the main looper. idle() runs them before true is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Runs the main looper until the condition holds, for up to twenty seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            // Each round moves Robolectric's clock 20 ms and runs what is due. The real 10 ms
            // sleep then lets network threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached in time");
    }
}
