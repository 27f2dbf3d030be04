/*
 * Runs the plugin's message flow in one process: main registers one ExampleMap as both the
 * MapHostApi and MarkerHostApi handler on a LocalBinaryMessenger, then plays the Dart side through
 * callFromDart, which sends an argument list on a "dev.flutter.pigeon." channel and prints the
 * reply map. The messenger runs handlers and replies in the calling thread, so prints follow call
 * order and map's fields can be read straight after a call. The setups must come before the calls,
 * and the onTap handler before sendTap, since a channel with no handler gets a null reply.
 */
package tencentmap.pigeon.example;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.LocalBinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import tencentmap.pigeon.TencentMapPigeon.BitmapDescriptor;
import tencentmap.pigeon.TencentMapPigeon.CameraPosition;
import tencentmap.pigeon.TencentMapPigeon.LatLng;
import tencentmap.pigeon.TencentMapPigeon.Location;
import tencentmap.pigeon.TencentMapPigeon.MapFlutterApi;
import tencentmap.pigeon.TencentMapPigeon.MapHostApi;
import tencentmap.pigeon.TencentMapPigeon.MapType;
import tencentmap.pigeon.TencentMapPigeon.MarkerHostApi;
import tencentmap.pigeon.TencentMapPigeon.MarkerOptions;
import tencentmap.pigeon.TencentMapPigeon.MyLocationStyle;
import tencentmap.pigeon.TencentMapPigeon.PolylineOptions;

// The library's example. It does the host's part: sets up a small MapHostApi and MarkerHostApi on
// the stand-in messenger, then calls them as the Dart side would and sends one event to Dart.
public class Example {
    // The plugin's part: keeps the map's settings and its markers, and hands out marker ids.
    static class ExampleMap implements MapHostApi, MarkerHostApi {
        /**
         * Each setter overwrites its own key, so only the latest value is kept, e.g. start then
         * stop leaves "started" false.
         */
        final Map<String, Object> settings = new HashMap<>();
        /**
         * Holds the options objects the Dart side sent; marker() hands them to the setters, which
         * edit them in place.
         */
        final Map<String, MarkerOptions> markers = new HashMap<>();
        final List<PolylineOptions> polylines = new ArrayList<>();
        /**
         * Net zoom count from 0: zoomIn adds one, zoomOut subtracts one, so it can go negative;
         * clearMap leaves it as it is.
         */
        int zoomSteps;

        /**
         * Lookup used by each marker setter: an unknown id such as "marker9" throws
         * IllegalArgumentException before anything changes, and main shows it coming back as the
         * reply's "error".
         */
        MarkerOptions marker(String markerId) {
            MarkerOptions options = markers.get(markerId);
            if (options == null) {
                throw new IllegalArgumentException("No marker " + markerId);
            }
            return options;
        }

        public void start() {
            settings.put("started", true);
        }

        public void stop() {
            settings.put("started", false);
        }

        public void setMapType(MapType type) {
            settings.put("mapType", type);
        }

        public void setCompassEnabled(Boolean enabled) {
            settings.put("compass", enabled);
        }

        public void setZoomGesturesEnabled(Boolean enabled) {
            settings.put("zoomGestures", enabled);
        }

        public void setScrollGesturesEnabled(Boolean enabled) {
            settings.put("scrollGestures", enabled);
        }

        public void setRotateGesturesEnabled(Boolean enabled) {
            settings.put("rotateGestures", enabled);
        }

        public void setTiltGesturesEnabled(Boolean enabled) {
            settings.put("tiltGestures", enabled);
        }

        public void setOverlookingGesturesEnabled(Boolean enabled) {
            settings.put("overlooking", enabled);
        }

        public void setMyLocationEnabled(Boolean enabled) {
            settings.put("myLocation", enabled);
        }

        public void setMyLocationStyle(MyLocationStyle style) {
            settings.put("myLocationStyle", style);
        }

        public void setTrafficEnabled(Boolean enabled) {
            settings.put("traffic", enabled);
        }

        public void setBuildingsEnabled(Boolean enabled) {
            settings.put("buildings", enabled);
        }

        public void setLogoEnabled(Boolean enabled) {
            settings.put("logo", enabled);
        }

        public void setIndoorEnabled(Boolean enabled) {
            settings.put("indoor", enabled);
        }

        public void animateCamera(CameraPosition position, Long duration) {
            settings.put("camera", position);
        }

        public void setMyLocation(Location location) {
            settings.put("location", location);
        }

        public void zoomIn() {
            zoomSteps++;
        }

        public void zoomOut() {
            zoomSteps--;
        }

        public String addMarker(MarkerOptions options) {
            // Taken from the count before insertion: an empty map gives "marker1", the next call
            // "marker2", and after clearMap numbering starts again at "marker1".
            String markerId = "marker" + (markers.size() + 1);
            markers.put(markerId, options);
            return markerId;
        }

        public String addPolyline(PolylineOptions options) {
            polylines.add(options);
            return "polyline" + polylines.size();
        }

        /**
         * Settings and zoomSteps stay; setters given an old marker id then throw through marker().
         */
        public void clearMap() {
            markers.clear();
            polylines.clear();
        }

        public void setDraggable(String markerId, Boolean draggable) {
            marker(markerId).setDraggable(draggable);
        }

        public void setIcon(String markerId, BitmapDescriptor icon) {
            marker(markerId).setIcon(icon);
        }

        /**
         * Stored as one two-element list, x first: (0.5, 1.0) becomes [0.5, 1.0].
         */
        public void setAnchor(String markerId, Double x, Double y) {
            marker(markerId).setAnchor(Arrays.asList(x, y));
        }

        public void setAlpha(String markerId, Double alpha) {
            marker(markerId).setAlpha(alpha);
        }

        public void setPosition(String markerId, LatLng position) {
            marker(markerId).setPosition(position);
        }

        public void setRotation(String markerId, Double rotation) {
            marker(markerId).setRotation(rotation);
        }

        public void setZIndex(String markerId, Long zIndex) {
            marker(markerId).setZIndex(zIndex);
        }

        /**
         * Skips marker(), so an unknown id is ignored instead of throwing.
         */
        public void remove(String markerId) {
            markers.remove(markerId);
        }
    }

    // Sends the arguments as the Dart side does, as a list, and prints the reply: the result, or
    // the error's code and message (its details hold the whole stack trace).
    @SuppressWarnings("unchecked")
    static void callFromDart(BinaryMessenger messenger, String method, MessageCodec<Object> codec,
            Object... args) {
        // E.g. "MapHostApi.addMarker" gives "dev.flutter.pigeon.MapHostApi.addMarker", the name
        // setup registered; the same codec encodes the list and decodes the reply, so pass that
        // API's getCodec().
        new BasicMessageChannel<>(messenger, "dev.flutter.pigeon." + method, codec)
                .send(new ArrayList<>(Arrays.asList(args)), reply -> {
                    // Only a call whose host method threw carries "error"; otherwise the whole
                    // map, holding the result, is printed.
                    Map<String, Object> error =
                            (Map<String, Object>) ((Map<String, Object>) reply).get("error");
                    System.out.println(method + " replied " + ((error == null) ? reply
                            : "error " + error.get("code") + ": " + error.get("message")));
                });
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        BinaryMessenger messenger = new LocalBinaryMessenger();
        ExampleMap map = new ExampleMap();
        // One object serves both APIs, so ids from addMarker are found by the MarkerHostApi calls.
        MapHostApi.setup(messenger, map);
        MarkerHostApi.setup(messenger, map);

        LatLng beijing = new LatLng.LatLngBuilder().latitude(39.9).longitude(116.4).build();
        MarkerOptions options = new MarkerOptions();
        options.setPosition(beijing);
        // First marker on an empty map, so the reply's result is "marker1".
        callFromDart(messenger, "MapHostApi.addMarker", MapHostApi.getCodec(), options);
        // The enum goes out as its value; setMapType receives a MapType again, which the next line
        // prints.
        callFromDart(messenger, "MapHostApi.setMapType", MapHostApi.getCodec(),
                MapType.satellite.value);
        System.out.println("map type is now " + map.settings.get("mapType"));
        // No marker has this id, so the implementation throws and the reply holds "error".
        callFromDart(messenger, "MarkerHostApi.setAlpha", MarkerHostApi.getCodec(), "marker9", 0.5);

        // The Dart side's handler for one event.
        new BasicMessageChannel<>(messenger, "dev.flutter.pigeon.TencentMapHandler.onTap",
                MapFlutterApi.getCodec())
                .setMessageHandler((message, reply) -> {
                    // onTap's only argument is the LatLng at index 0, already decoded by
                    // MapFlutterApi's codec.
                    LatLng tapped = (LatLng) ((List<Object>) message).get(0);
                    System.out.println(
                            "Dart got onTap at " + tapped.latitude + ", " + tapped.longitude);
                    // Replying lets sendTap's callback run, so "onTap sent" prints after the
                    // handler's line.
                    reply.reply(null);
                });
        new MapFlutterApi(messenger).sendTap(beijing, reply -> System.out.println("onTap sent"));
    }
}
