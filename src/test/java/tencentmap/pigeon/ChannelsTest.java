/*
 * Checks both directions of the channels on a LocalBinaryMessenger: hand-set Dart-side handlers
 * receive MapFlutterApi events, and host APIs wired by setup to a recording proxy receive calls
 * sent by callFromDart. recorder logs each call as [method name, arguments...], so tests assert on
 * the decoded arguments the implementation saw, such as an Integer arriving as a Long. Since
 * replies arrive before send returns, callFromDart returns the reply map directly.
 */
package tencentmap.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.LocalBinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tencentmap.pigeon.TencentMapPigeon.BitmapDescriptor;
import tencentmap.pigeon.TencentMapPigeon.CameraPosition;
import tencentmap.pigeon.TencentMapPigeon.LatLng;
import tencentmap.pigeon.TencentMapPigeon.Location;
import tencentmap.pigeon.TencentMapPigeon.MapFlutterApi;
import tencentmap.pigeon.TencentMapPigeon.MapHostApi;
import tencentmap.pigeon.TencentMapPigeon.MapType;
import tencentmap.pigeon.TencentMapPigeon.Marker;
import tencentmap.pigeon.TencentMapPigeon.MarkerHostApi;
import tencentmap.pigeon.TencentMapPigeon.MarkerOptions;
import tencentmap.pigeon.TencentMapPigeon.ToggleApi;

/** Jobs 4 to 7: events to Dart and calls from Dart, over the stand-in messenger. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with no handlers and an empty
     * calls list.
     */
    private final LocalBinaryMessenger messenger = new LocalBinaryMessenger();
    private final List<Object> calls = new ArrayList<>();

    /** An implementation of a host interface that records each call as [name, args...]. */
    private <T> T recorder(Class<T> type, RuntimeException failure) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>(Arrays.asList(method.getName()));
                    // A method with no parameters gets null args, so zoomIn is recorded as just
                    // ["zoomIn"].
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    // Recorded before any throw, so a failing call still shows in calls.
                    calls.add(call);
                    if (failure != null) {
                        throw failure;
                    }
                    // String returns are "id" plus the number of calls so far, e.g. a first call
                    // to addMarker returns "id1"; other methods get null.
                    return method.getReturnType() == String.class ? "id" + calls.size() : null;
                }));
    }

    /** Calls a host method as the Dart side does and returns the reply. */
    private Map<String, Object> callFromDart(
            String channel, MessageCodec<Object> codec, Object... args) {
        // An array because the lambda cannot assign a local; if no callback runs, the leftover
        // string makes the cast below throw ClassCastException, failing the test.
        Object[] reply = {"no reply"};
        new BasicMessageChannel<>(messenger, channel, codec)
                .send(new ArrayList<>(Arrays.asList(args)), answer -> reply[0] = answer);
        // Valid only since the reply arrives before send returns; a channel with no handler yields
        // null here.
        return (Map<String, Object>) reply[0];
    }

    @Test
    public void eachEventReachesDartOnItsChannelInDeclaredOrder() {
        String prefix = "dev.flutter.pigeon.TencentMapHandler.";
        List<String> events = Arrays.asList("onMarkerDrag", "onMarkerDragEnd", "onMarkerDragStart",
                "onTap", "onTapMarker", "onTapPoi", "onCameraIdle", "onCameraMove", "onLocation",
                "onLongPress");
        List<Object> received = new ArrayList<>();
        for (String event : events) {
            // Acts as Dart for each event: appends the event name, then its decoded arguments, so
            // received is one flat sequence; replying null lets each send's callback run with
            // null.
            new BasicMessageChannel<>(messenger, prefix + event, MapFlutterApi.getCodec())
                    .setMessageHandler((message, reply) -> {
                        received.add(event);
                        received.addAll((List<Object>) message);
                        reply.reply(null);
                    });
        }
        LatLng point = MessagesTest.latLng(1, 2);
        Marker marker = new Marker.MarkerBuilder().name("poi").position(point).build();
        CameraPosition camera = new CameraPosition.CameraPositionBuilder().zoom(3.0).build();
        List<Object> callbacks = new ArrayList<>();
        MapFlutterApi.Reply<Void> callback = reply -> callbacks.add(reply);
        MapFlutterApi api = new MapFlutterApi(messenger);
        api.sendMarkerDrag("a", point, callback);
        api.sendMarkerDragEnd("b", point, callback);
        api.sendMarkerDragStart("c", point, callback);
        api.sendTap(point, callback);
        api.sendTapMarker("d", callback);
        api.sendTapPoi(marker, callback);
        api.sendCameraIdle(camera, callback);
        api.sendCameraMove(camera, callback);
        api.sendLocation(new Location.LocationBuilder().accuracy(4.0).build(), callback);
        api.sendLongPress(point, callback);

        // Strings stay as they are and other values become their class, so sendMarkerDrag("a",
        // point) adds "onMarkerDrag", "a", LatLng.class.
        assertEquals(Arrays.asList("onMarkerDrag", "a", LatLng.class, "onMarkerDragEnd", "b",
                LatLng.class, "onMarkerDragStart", "c", LatLng.class, "onTap", LatLng.class,
                "onTapMarker", "d", "onTapPoi", Marker.class, "onCameraIdle", CameraPosition.class,
                "onCameraMove", CameraPosition.class, "onLocation", Location.class, "onLongPress",
                LatLng.class), received.stream()
                .map(value -> value instanceof String ? value : value.getClass()).toList());
        // Index 2 is onMarkerDrag's LatLng, from latLng(1, 2), so its longitude is 2.0.
        assertEquals(2.0, ((LatLng) received.get(2)).longitude, 0);
        // Three entries for each drag event and two each for onTap and onTapMarker put "onTapPoi"
        // at 13 and its Marker at 14; 16 is onCameraIdle's camera and 20 onLocation's Location.
        assertEquals("poi", ((Marker) received.get(14)).name);
        assertEquals(3.0, ((CameraPosition) received.get(16)).zoom, 0);
        assertEquals(4.0, ((Location) received.get(20)).accuracy, 0);
        assertEquals(Arrays.asList(null, null, null, null, null, null, null, null, null, null),
                callbacks);
    }

    @Test
    public void mapHostApiCallsReachTheImplementation() {
        MapHostApi.setup(messenger, recorder(MapHostApi.class, null));
        String prefix = "dev.flutter.pigeon.MapHostApi.";
        MarkerOptions options = new MarkerOptions();
        options.setPosition(MessagesTest.latLng(1, 2));

        // addMarker is the first recorded call, so the proxy returns "id1" as the reply's result.
        Map<String, Object> reply = callFromDart(prefix + "addMarker", MapHostApi.getCodec(), options);
        assertEquals("id1", reply.get("result"));
        // Sends the enum's value; the implementation receives MapType.dark, asserted below.
        callFromDart(prefix + "setMapType", MapHostApi.getCodec(), MapType.dark.value);
        // The channel sends a small duration as Integer; the implementation gets a Long.
        reply = callFromDart(prefix + "animateCamera", MapHostApi.getCodec(), new CameraPosition(), 300);
        // A void method still replies with a "result" key, set to null, which separates success
        // from an error reply.
        assertTrue(reply.containsKey("result"));
        assertNull(reply.get("result"));
        callFromDart(prefix + "zoomIn", MapHostApi.getCodec());

        // calls[0] is ["addMarker", options]; the position's longitude 2.0 survived the codec.
        assertEquals(2.0, ((MarkerOptions) ((List<Object>) calls.get(0)).get(1)).position.longitude, 0);
        assertEquals(Arrays.asList("setMapType", MapType.dark), calls.get(1));
        // Index 2 of ["animateCamera", camera, duration] is the duration, now 300L.
        assertEquals(300L, ((List<Object>) calls.get(2)).get(2));
        assertEquals(Arrays.asList("zoomIn"), calls.get(3));
    }

    @Test
    public void markerHostApiCallsReachTheImplementation() {
        MarkerHostApi.setup(messenger, recorder(MarkerHostApi.class, null));
        String prefix = "dev.flutter.pigeon.MarkerHostApi.";
        BitmapDescriptor icon = new BitmapDescriptor();
        icon.setAsset("pin.png");

        callFromDart(prefix + "setIcon", MarkerHostApi.getCodec(), "m1", icon);
        // 7 goes out as an Integer and is recorded as 7L.
        callFromDart(prefix + "setZIndex", MarkerHostApi.getCodec(), "m1", 7);
        // x and y arrive as separate Double arguments, not as one list.
        callFromDart(prefix + "setAnchor", MarkerHostApi.getCodec(), "m1", 0.5, 1.0);

        assertEquals("pin.png", ((BitmapDescriptor) ((List<Object>) calls.get(0)).get(2)).asset);
        assertEquals(Arrays.asList("setZIndex", "m1", 7L), calls.get(1));
        assertEquals(Arrays.asList("setAnchor", "m1", 0.5, 1.0), calls.get(2));
    }

    @Test
    public void toggleApiSetEnabledReachesTheImplementation() {
        ToggleApi.setup(messenger, recorder(ToggleApi.class, null));
        Map<String, Object> reply = callFromDart(
                "dev.flutter.pigeon.ToggleApi.setEnabled", ToggleApi.getCodec(), "map1", true);
        assertTrue(reply.containsKey("result"));
        assertEquals(Arrays.asList(Arrays.asList("setEnabled", "map1", true)), calls);
    }

    @Test
    public void aFailingCallRepliesTheErrorMap() {
        // The proxy records the call, then throws this exception.
        MarkerHostApi.setup(messenger, recorder(MarkerHostApi.class, new IllegalStateException("gone")));
        Map<String, Object> reply = callFromDart(
                "dev.flutter.pigeon.MarkerHostApi.remove", MarkerHostApi.getCodec(), "m1");
        Map<String, Object> error = (Map<String, Object>) reply.get("error");
        // code is the exception's simple class name and message its toString; details must at
        // least contain the message text.
        assertEquals("IllegalStateException", error.get("code"));
        assertEquals("java.lang.IllegalStateException: gone", error.get("message"));
        assertTrue((String) error.get("details"), ((String) error.get("details")).contains("gone"));
        assertFalse(reply.containsKey("result"));
    }

    @Test
    public void setupWithNullClearsTheHandlers() {
        MapHostApi.setup(messenger, recorder(MapHostApi.class, null));
        MapHostApi.setup(messenger, null);
        // With no handler the messenger replies null, so callFromDart returns null and the proxy
        // is never reached.
        assertNull(callFromDart("dev.flutter.pigeon.MapHostApi.clearMap", MapHostApi.getCodec()));
        assertTrue(calls.isEmpty());
    }
}
