package tencentmap.pigeon;

import static org.junit.Assert.assertEquals;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.LocalBinaryMessenger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tencentmap.pigeon.TencentMapPigeon.CameraPosition;
import tencentmap.pigeon.TencentMapPigeon.LatLng;
import tencentmap.pigeon.TencentMapPigeon.Location;
import tencentmap.pigeon.TencentMapPigeon.MapFlutterApi;
import tencentmap.pigeon.TencentMapPigeon.Marker;

/** Job 4: events to Dart, over the stand-in messenger. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private final LocalBinaryMessenger messenger = new LocalBinaryMessenger();

    @Test
    public void eachEventReachesDartOnItsChannelInDeclaredOrder() {
        String prefix = "dev.flutter.pigeon.TencentMapHandler.";
        List<String> events = Arrays.asList("onMarkerDrag", "onMarkerDragEnd", "onMarkerDragStart",
                "onTap", "onTapMarker", "onTapPoi", "onCameraIdle", "onCameraMove", "onLocation",
                "onLongPress");
        List<Object> received = new ArrayList<>();
        for (String event : events) {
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

        assertEquals(Arrays.asList("onMarkerDrag", "a", LatLng.class, "onMarkerDragEnd", "b",
                LatLng.class, "onMarkerDragStart", "c", LatLng.class, "onTap", LatLng.class,
                "onTapMarker", "d", "onTapPoi", Marker.class, "onCameraIdle", CameraPosition.class,
                "onCameraMove", CameraPosition.class, "onLocation", Location.class, "onLongPress",
                LatLng.class), received.stream()
                .map(value -> value instanceof String ? value : value.getClass()).toList());
        assertEquals(2.0, ((LatLng) received.get(2)).longitude, 0);
        assertEquals("poi", ((Marker) received.get(14)).name);
        assertEquals(3.0, ((CameraPosition) received.get(16)).zoom, 0);
        assertEquals(4.0, ((Location) received.get(20)).accuracy, 0);
        assertEquals(Arrays.asList(null, null, null, null, null, null, null, null, null, null),
                callbacks);
    }
}
