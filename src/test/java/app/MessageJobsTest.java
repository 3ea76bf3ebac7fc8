/*
 * Tests the certificate, message and OCR key requests against the test server. Each test checks
 * one or more of these: the callbacks a Recorder logs, the records in server.store, the events
 * posted on the default EventBus, and the values kept in shared preferences.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.selveno.xsd.entity.CertParam;
import com.selveno.xsd.entity.MessageTypeItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.account.UserManager;
import app.message.CertRequest;
import app.message.MessageCategoryRequest;
import app.message.MessageListRequest;
import app.message.MessageReadMarker;
import app.message.MessageTypeRequest;
import app.message.OcrKeyRequest;
import app.notify.MessageReadEvent;
import app.ocr.OcrSecretStore;
import support.Recorder;
import support.ServerTestBase;

public class MessageJobsTest extends ServerTestBase {

    /**
     * While registered, collects in order the ids of the MessageReadEvents that are posted.
     */
    public static class ReadListener {
        public final List<String> ids = new ArrayList<>();

        @Subscribe
        public void onRead(MessageReadEvent e) {
            ids.add(e.id);
        }
    }

    @Test
    public void certificateIsKept() {
        Recorder recorder = new Recorder();
        CertParam cert = new CertParam();
        cert.name = "Li Ming";
        cert.number = "110101";
        // A certificate with a number is stored and answered with submitted and then finish. An
        // empty one is refused with 400, and finish still follows.
        new CertRequest(app, recorder).submitCert(cert);
        await(() -> recorder.calls.size() == 2);
        assertEquals(Arrays.asList("submitted", "finish"), recorder.calls);
        assertEquals("110101", server.store.getAsJsonArray("certs").get(0).getAsJsonObject().get("number").getAsString());

        new CertRequest(app, recorder).submitCert(new CertParam());
        await(() -> recorder.calls.size() == 4);
        assertEquals("error 400 invalid certs", recorder.calls.get(2));
    }

    @Test
    public void categoriesOnlyWhenLoggedIn() {
        Recorder recorder = new Recorder();
        new MessageCategoryRequest(app, recorder).fetchCategories();
        // Without a login token the request makes no callback at all, neither success nor error;
        // settle leaves room for a late one to show up.
        settle();
        assertTrue(recorder.calls.isEmpty());

        // With a token saved under UserManager's prefs and key, the same request delivers two
        // categories.
        app.getSharedPreferences(UserManager.PREFS, Context.MODE_PRIVATE).edit().putString(UserManager.KEY_TOKEN, "t").commit();
        new MessageCategoryRequest(app, recorder).fetchCategories();
        await(() -> recorder.calls.size() == 1);
        assertEquals(2, ((List<?>) recorder.data).size());
    }

    @Test
    public void messageListOfUserAndType() {
        Recorder recorder = new Recorder();
        // Asks for page 0 of size 2 for user u01 and type 1; each message's type reads back as the
        // double 1.0.
        new MessageListRequest(app, recorder).requestMessageList("u01", 0, 2, 1);
        await(() -> recorder.calls.size() == 2);
        List<?> page = (List<?>) recorder.data;
        assertEquals(2, page.size());
        for (Object m : page) {
            assertEquals("u01", ((Map<?, ?>) m).get("userId"));
            assertEquals(1.0, ((Map<?, ?>) m).get("type"));
        }
        // A page size of -1 is refused with 400, followed by finish.
        new MessageListRequest(app, recorder).requestMessageList("u01", 0, -1, 1);
        await(() -> recorder.calls.size() == 4);
        assertEquals(Arrays.asList("error 400 invalid page", "finish"), recorder.calls.subList(2, 4));
    }

    @Test
    public void markReadPostsEventForKnownMessageOnly() {
        ReadListener listener = new ReadListener();
        EventBus.getDefault().register(listener);
        // An unknown id posts no event. The settle after waiting for m2 gives any late event for
        // it a chance to appear before the list is checked.
        MessageReadMarker.markMessageRead(app, "nope");
        MessageReadMarker.markMessageRead(app, "m2");
        await(() -> listener.ids.size() == 1);
        settle();
        EventBus.getDefault().unregister(listener);
        assertEquals(Arrays.asList("m2"), listener.ids);
        JsonObject m2 = server.store.getAsJsonArray("messages").get(1).getAsJsonObject();
        assertTrue(m2.get("read").getAsBoolean());
    }

    @Test
    public void messageTypesArriveAsOneItem() {
        Recorder recorder = new Recorder();
        new MessageTypeRequest(app, recorder).fetchMessageType();
        await(() -> recorder.calls.size() == 1);
        // The types come back inside one MessageTypeItem rather than as a list of items.
        assertEquals(Arrays.asList("system", "interaction"), ((MessageTypeItem) recorder.data).types);
    }

    @Test
    public void ocrKeysAreKeptAndRefusalKeepsOld() {
        SharedPreferences prefs = app.getSharedPreferences(OcrSecretStore.PREFS, Context.MODE_PRIVATE);
        // No secret is kept before the first call; after it, the kept value contains the server's
        // key.
        assertNull(prefs.getString(OcrSecretStore.KEY_SECRET, null));
        new OcrKeyRequest(app).getKeys();
        await(() -> prefs.getString(OcrSecretStore.KEY_SECRET, null) != null);
        String kept = prefs.getString(OcrSecretStore.KEY_SECRET, null);
        assertTrue(kept.contains("stub-key"));

        // With the key removed from the server, a second call leaves the kept secret as it was.
        server.store.remove("ocrSecret");
        new OcrKeyRequest(app).getKeys();
        settle();
        assertEquals(kept, prefs.getString(OcrSecretStore.KEY_SECRET, null));
    }
}
