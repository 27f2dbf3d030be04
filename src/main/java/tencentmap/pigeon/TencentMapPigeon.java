/*
 * Connects a Flutter map view's Dart side with this Android host over basic message channels. It
 * defines the value types that cross those channels, the codecs that encode them, the host
 * interfaces Dart calls, and a sender that pushes map events back to Dart. Each value type
 * flattens itself into a string-keyed map with toMap and rebuilds itself with fromMap, and a
 * custom codec writes a one-byte tag ahead of that map so the reader knows which fromMap to call.
 * Each setup method binds every host method to its own channel through setUpHandler, which casts
 * the incoming argument list, calls the api and replies with a map holding "result" or "error".
 * MapFlutterApi goes the other way: it sends its arguments as a list and calls back once Dart
 * answers.
 */
package tencentmap.pigeon;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The unchecked casts throughout turn decoded Objects back into typed lists and maps; Java does
 * not check generic element types at the cast, so a wrong element type only shows up as a
 * ClassCastException when that element is used.
 */
@SuppressWarnings({"unused", "unchecked"})
public class TencentMapPigeon {
    // Returns the same map as createErrorMap, typed as a raw Map; setUpHandler stores it under the
    // reply's "error" key.
    public static Map wrapError(Throwable t) {
        return createErrorMap(t);
    }

    // Builds the three-entry error map. For an IllegalStateException thrown by Marker.setName,
    // "code" is IllegalStateException, and "message" is java.lang.IllegalStateException followed
    // by a colon and the exception text, as Throwable.toString gives it.
    public static Map<String, Object> createErrorMap(Throwable t) {
        Map<String, Object> map = new HashMap<>();
        map.put("message", t.toString());
        map.put("code", t.getClass().getSimpleName());
        // String concatenation prints a missing cause as the word null rather than failing, and
        // the full stack trace is appended after it.
        map.put("details", "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t));
        return map;
    }

    // One host method's part of setup: takes the arguments in declared order, calls the api and
    // returns what is replied under "result".
    private interface HostCall {
        Object call(List<Object> args);
    }

    // The same for a method that returns nothing: "result" is null.
    private interface VoidHostCall {
        void call(List<Object> args);
    }

    // Puts a handler on the channel that replies a map holding "result", or "error" made by
    // wrapError when the call throws. With api null the channel's handler is cleared.
    private static void setUpHandler(
            BinaryMessenger binaryMessenger,
            MessageCodec<Object> codec,
            String name,
            Object api,
            HostCall call) {
        // A new channel object is made on every call, but it only addresses the messenger's
        // handler for this name, so installing a handler replaces any earlier one registered under
        // the same name.
        BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, name, codec);
        // Returning here, before the lambda is installed, means the api-referencing lambdas built
        // in each setup never run with a null api.
        if (api == null) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler(
                (message, reply) -> {
                    // A fresh map is built for each message, and exactly one of "result" or
                    // "error" is put in it. "result" may be null, either for void methods or for a
                    // null return value.
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        // The message is taken as the argument list in declared order. For methods
                        // that read arguments, a null or non-list message fails inside the cast or
                        // the call, and that failure is caught below.
                        wrapped.put("result", call.call((List<Object>) message));
                    } catch (Error | RuntimeException exception) {
                        // Only unchecked throwables can escape call, so there is no branch for
                        // checked exceptions. A failure becomes an error reply instead of
                        // propagating out of the channel handler.
                        wrapped.put("error", wrapError(exception));
                    }
                    // The reply is sent on both paths, so the Dart caller is answered whether the
                    // api returned a value or threw.
                    reply.reply(wrapped);
                });
    }

    // Adapts a void api method to HostCall by returning null, so the reply for that method carries
    // "result" as null.
    private static void setUpVoidHandler(
            BinaryMessenger binaryMessenger,
            MessageCodec<Object> codec,
            String name,
            Object api,
            VoidHostCall call) {
        setUpHandler(
                binaryMessenger,
                codec,
                name,
                api,
                args -> {
                    call.call(args);
                    return null;
                });
    }

    // Each constant's number equals its position in the declaration. setMapType decodes by
    // position through values(), so reordering the constants changes what an incoming number
    // selects.
    public enum MapType {
        normal(0), satellite(1), dark(2);
        public int value;

        MapType(int value) {
            this.value = value;
        }
    }

    public enum MyLocationType {
        /**
         * The values are the positions 0 to 3. MyLocationStyle writes value and reads it back by
         * position; for example, mapRotateNoCenter is written as 3, and values()[3] returns it
         * again.
         */
        followNoCenter(0), locationRotate(1), locationRotateNoCenter(2), mapRotateNoCenter(3);
        public int value;

        MyLocationType(int value) {
            this.value = value;
        }

        /**
         * A null type throws NullPointerException, so MyLocationStyle.toMap checks for null before
         * calling this.
         */
        public static int getValue(MyLocationType type) {
            return type.value;
        }
    }

    // Pairs an asset string with a byte array for the marker icon calls. Either field may be null,
    // and nothing here requires one of them to be set.
    public static class BitmapDescriptor {
        public String asset;

        public String getAsset() {
            return asset;
        }

        public void setAsset(String setterArg) {
            this.asset = setterArg;
        }

        public byte[] bytes;

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] setterArg) {
            this.bytes = setterArg;
        }

        /**
         * Both keys are always put, with null when a field is unset, so fromMap treats a missing
         * key and a null value the same way.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("asset", asset);
            toMapResult.put("bytes", bytes);
            return toMapResult;
        }

        public static BitmapDescriptor fromMap(Map<String, Object> map) {
            BitmapDescriptor fromMapResult = new BitmapDescriptor();
            String asset = (String) map.get("asset");
            fromMapResult.setAsset(asset);
            // The standard codec decodes binary data as byte[]; any other decoded shape fails this
            // cast.
            byte[] bytes = (byte[]) map.get("bytes");
            fromMapResult.setBytes(bytes);
            return fromMapResult;
        }
    }

    // Camera state made of bearing, tilt and zoom as boxed doubles, plus a nested LatLng target;
    // any of them may be null.
    public static class CameraPosition {
        public Double bearing;

        public Double getBearing() {
            return bearing;
        }

        public void setBearing(Double setterArg) {
            this.bearing = setterArg;
        }

        public LatLng target;

        public LatLng getTarget() {
            return target;
        }

        public void setTarget(LatLng setterArg) {
            this.target = setterArg;
        }

        public Double tilt;

        public Double getTilt() {
            return tilt;
        }

        public void setTilt(Double setterArg) {
            this.tilt = setterArg;
        }

        public Double zoom;

        public Double getZoom() {
            return zoom;
        }

        public void setZoom(Double setterArg) {
            this.zoom = setterArg;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("bearing", bearing);
            // The nested LatLng is flattened to its own plain map here, so when a codec writes the
            // CameraPosition, the target needs no tag of its own.
            toMapResult.put("target", (target == null) ? null : target.toMap());
            toMapResult.put("tilt", tilt);
            toMapResult.put("zoom", zoom);
            return toMapResult;
        }

        public static CameraPosition fromMap(Map<String, Object> map) {
            CameraPosition fromMapResult = new CameraPosition();
            Double bearing = (Double) map.get("bearing");
            fromMapResult.setBearing(bearing);
            // The target comes back as a plain map and is rebuilt directly with LatLng.fromMap; a
            // missing target leaves the field null.
            Map<String, Object> targetMap = (Map<String, Object>) map.get("target");
            LatLng target = (targetMap == null) ? null : LatLng.fromMap(targetMap);
            fromMapResult.setTarget(target);
            Double tilt = (Double) map.get("tilt");
            fromMapResult.setTilt(tilt);
            Double zoom = (Double) map.get("zoom");
            fromMapResult.setZoom(zoom);
            return fromMapResult;
        }

        /**
         * Each builder method returns the same builder. build copies the current fields into a new
         * CameraPosition, so repeated builds give separate objects that share the same target
         * reference.
         */
        public static final class CameraPositionBuilder {
            public Double bearing;
            public LatLng target;
            public Double tilt;
            public Double zoom;

            public CameraPositionBuilder bearing(Double bearing) {
                this.bearing = bearing;
                return this;
            }

            public CameraPositionBuilder target(LatLng target) {
                this.target = target;
                return this;
            }

            public CameraPositionBuilder tilt(Double tilt) {
                this.tilt = tilt;
                return this;
            }

            public CameraPositionBuilder zoom(Double zoom) {
                this.zoom = zoom;
                return this;
            }

            public CameraPosition build() {
                CameraPosition pigeonReturn = new CameraPosition();
                pigeonReturn.setBearing(bearing);
                pigeonReturn.setTarget(target);
                pigeonReturn.setTilt(tilt);
                pigeonReturn.setZoom(zoom);
                return pigeonReturn;
            }
        }
    }

    // A coordinate pair held as boxed doubles. No range is checked, and either value may be null.
    public static class LatLng {
        public Double latitude;

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double setterArg) {
            this.latitude = setterArg;
        }

        public Double longitude;

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double setterArg) {
            this.longitude = setterArg;
        }

        /**
         * These key names must match the ones fromMap reads; every codec that tags LatLng relies
         * on this pair to round-trip it.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("latitude", latitude);
            toMapResult.put("longitude", longitude);
            return toMapResult;
        }

        public static LatLng fromMap(Map<String, Object> map) {
            LatLng fromMapResult = new LatLng();
            Double latitude = (Double) map.get("latitude");
            fromMapResult.setLatitude(latitude);
            Double longitude = (Double) map.get("longitude");
            fromMapResult.setLongitude(longitude);
            return fromMapResult;
        }

        /**
         * Unset builder fields stay null, because LatLng's setters accept null.
         */
        public static final class LatLngBuilder {
            public Double latitude;
            public Double longitude;

            public LatLngBuilder latitude(Double latitude) {
                this.latitude = latitude;
                return this;
            }

            public LatLngBuilder longitude(Double longitude) {
                this.longitude = longitude;
                return this;
            }

            public LatLng build() {
                LatLng pigeonReturn = new LatLng();
                pigeonReturn.setLatitude(latitude);
                pigeonReturn.setLongitude(longitude);
                return pigeonReturn;
            }
        }
    }

    // A position fix with latitude, longitude, bearing and accuracy as boxed doubles.
    // MapHostApi.setMyLocation receives it from Dart, and MapFlutterApi.sendLocation sends it to
    // Dart.
    public static class Location {
        public Double latitude;

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double setterArg) {
            this.latitude = setterArg;
        }

        public Double longitude;

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double setterArg) {
            this.longitude = setterArg;
        }

        public Double bearing;

        public Double getBearing() {
            return bearing;
        }

        public void setBearing(Double setterArg) {
            this.bearing = setterArg;
        }

        public Double accuracy;

        public Double getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(Double setterArg) {
            this.accuracy = setterArg;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("latitude", latitude);
            toMapResult.put("longitude", longitude);
            toMapResult.put("bearing", bearing);
            toMapResult.put("accuracy", accuracy);
            return toMapResult;
        }

        /**
         * Each field is cast straight to Double, so a number that was decoded as an Integer would
         * fail here.
         */
        public static Location fromMap(Map<String, Object> map) {
            Location fromMapResult = new Location();
            Double latitude = (Double) map.get("latitude");
            fromMapResult.setLatitude(latitude);
            Double longitude = (Double) map.get("longitude");
            fromMapResult.setLongitude(longitude);
            Double bearing = (Double) map.get("bearing");
            fromMapResult.setBearing(bearing);
            Double accuracy = (Double) map.get("accuracy");
            fromMapResult.setAccuracy(accuracy);
            return fromMapResult;
        }

        /**
         * Same pattern as the other builders: build copies the four current fields through the
         * setters, which accept null.
         */
        public static final class LocationBuilder {
            public Double latitude;
            public Double longitude;
            public Double bearing;
            public Double accuracy;

            public LocationBuilder latitude(Double latitude) {
                this.latitude = latitude;
                return this;
            }

            public LocationBuilder longitude(Double longitude) {
                this.longitude = longitude;
                return this;
            }

            public LocationBuilder bearing(Double bearing) {
                this.bearing = bearing;
                return this;
            }

            public LocationBuilder accuracy(Double accuracy) {
                this.accuracy = accuracy;
                return this;
            }

            public Location build() {
                Location pigeonReturn = new Location();
                pigeonReturn.setLatitude(latitude);
                pigeonReturn.setLongitude(longitude);
                pigeonReturn.setBearing(bearing);
                pigeonReturn.setAccuracy(accuracy);
                return pigeonReturn;
            }
        }
    }

    // The name and position that MapFlutterApi.sendTapPoi sends to Dart. Unlike the other types,
    // its setters reject null, so a Marker made through fromMap or the builder always has both
    // fields set.
    public static class Marker {
        public String name;

        /**
         * Throws IllegalStateException on null. fromMap and the builder both go through this
         * setter, so a map that lacks "name" cannot be decoded into a Marker.
         */
        public void setName(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"name\" is null.");
            }
            this.name = setterArg;
        }

        public LatLng position;

        public void setPosition(LatLng setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"position\" is null.");
            }
            this.position = setterArg;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("name", name);
            // The null branch is reached only when the public field was assigned directly,
            // bypassing setPosition.
            toMapResult.put("position", (position == null) ? null : position.toMap());
            return toMapResult;
        }

        public static Marker fromMap(Map<String, Object> map) {
            Marker fromMapResult = new Marker();
            String name = (String) map.get("name");
            // The name is set before the position, so a map that lacks both fails with the message
            // about "name".
            fromMapResult.setName(name);
            Map<String, Object> positionMap = (Map<String, Object>) map.get("position");
            LatLng position = (positionMap == null) ? null : LatLng.fromMap(positionMap);
            fromMapResult.setPosition(position);
            return fromMapResult;
        }

        /**
         * build throws IllegalStateException unless both name and position were given, because it
         * uses the checking setters.
         */
        public static final class MarkerBuilder {
            public String name;
            public LatLng position;

            public MarkerBuilder name(String name) {
                this.name = name;
                return this;
            }

            public MarkerBuilder position(LatLng position) {
                this.position = position;
                return this;
            }

            public Marker build() {
                Marker pigeonReturn = new Marker();
                pigeonReturn.setName(name);
                pigeonReturn.setPosition(position);
                return pigeonReturn;
            }
        }
    }

    // Everything addMarker receives. Only position is required; all other fields may be null.
    public static class MarkerOptions {
        public LatLng position;

        public LatLng getPosition() {
            return position;
        }

        /**
         * fromMap passes a null position here when the key is missing, which throws. setUpHandler
         * then turns that into an error reply for addMarker.
         */
        public void setPosition(LatLng setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"position\" is null.");
            }
            this.position = setterArg;
        }

        public Double alpha;

        public Double getAlpha() {
            return alpha;
        }

        public void setAlpha(Double setterArg) {
            this.alpha = setterArg;
        }

        public Double rotation;

        public Double getRotation() {
            return rotation;
        }

        public void setRotation(Double setterArg) {
            this.rotation = setterArg;
        }

        /**
         * Always held as a Long, whatever integer width it arrived in; see fromMap.
         */
        public Long zIndex;

        public Long getZIndex() {
            return zIndex;
        }

        public void setZIndex(Long setterArg) {
            this.zIndex = setterArg;
        }

        public Boolean flat;

        public Boolean getFlat() {
            return flat;
        }

        public void setFlat(Boolean setterArg) {
            this.flat = setterArg;
        }

        public Boolean draggable;

        public Boolean getDraggable() {
            return draggable;
        }

        public void setDraggable(Boolean setterArg) {
            this.draggable = setterArg;
        }

        public BitmapDescriptor icon;

        public BitmapDescriptor getIcon() {
            return icon;
        }

        public void setIcon(BitmapDescriptor setterArg) {
            this.icon = setterArg;
        }

        /**
         * The list's element type is not checked when it is set or decoded.
         */
        public List<Double> anchor;

        public List<Double> getAnchor() {
            return anchor;
        }

        public void setAnchor(List<Double> setterArg) {
            this.anchor = setterArg;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // The position and icon become nested plain maps, while the anchor list is put as it
            // is.
            toMapResult.put("position", (position == null) ? null : position.toMap());
            toMapResult.put("alpha", alpha);
            toMapResult.put("rotation", rotation);
            toMapResult.put("zIndex", zIndex);
            toMapResult.put("flat", flat);
            toMapResult.put("draggable", draggable);
            toMapResult.put("icon", (icon == null) ? null : icon.toMap());
            toMapResult.put("anchor", anchor);
            return toMapResult;
        }

        public static MarkerOptions fromMap(Map<String, Object> map) {
            MarkerOptions fromMapResult = new MarkerOptions();
            Map<String, Object> positionMap = (Map<String, Object>) map.get("position");
            LatLng position = (positionMap == null) ? null : LatLng.fromMap(positionMap);
            fromMapResult.setPosition(position);
            Double alpha = (Double) map.get("alpha");
            fromMapResult.setAlpha(alpha);
            Double rotation = (Double) map.get("rotation");
            fromMapResult.setRotation(rotation);
            // The channel delivers small integers as Integer and larger ones as Long.
            Number zIndex = (Number) map.get("zIndex");
            // An Integer goes through intValue and is widened to long by the inner conditional,
            // while a Long is unboxed; for example, Integer 5 and Long 5 both end up as Long 5.
            fromMapResult.setZIndex(
                    (zIndex == null)
                            ? null
                            : (zIndex instanceof Integer) ? zIndex.intValue() : (Long) zIndex);
            Boolean flat = (Boolean) map.get("flat");
            fromMapResult.setFlat(flat);
            Boolean draggable = (Boolean) map.get("draggable");
            fromMapResult.setDraggable(draggable);
            Map<String, Object> iconMap = (Map<String, Object>) map.get("icon");
            // The icon is rebuilt from its nested plain map, so it does not depend on a codec tag
            // for BitmapDescriptor.
            BitmapDescriptor icon = (iconMap == null) ? null : BitmapDescriptor.fromMap(iconMap);
            fromMapResult.setIcon(icon);
            // The cast does not convert anything; the elements are whatever the codec decoded.
            List<Double> anchor = (List<Double>) map.get("anchor");
            fromMapResult.setAnchor(anchor);
            return fromMapResult;
        }
    }

    // Wraps one MyLocationType. On the channel it travels as the constant's number, not its name.
    public static class MyLocationStyle {
        public MyLocationType myLocationType;

        public MyLocationType getMyLocationType() {
            return myLocationType;
        }

        public void setMyLocationType(MyLocationType setterArg) {
            this.myLocationType = setterArg;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // Written as the constant's int value; a null type is written as null.
            toMapResult.put(
                    "myLocationType",
                    (myLocationType == null) ? null : MyLocationType.getValue(myLocationType));
            return toMapResult;
        }

        public static MyLocationStyle fromMap(Map<String, Object> map) {
            MyLocationStyle fromMapResult = new MyLocationStyle();
            // Read back as an Integer position into values(). A number outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException, which a host handler reports as an error reply.
            Object myLocationType = map.get("myLocationType");
            fromMapResult.setMyLocationType(
                    myLocationType == null ? null : MyLocationType.values()[(Integer) myLocationType]);
            return fromMapResult;
        }
    }

    // Holds a list of LatLng points. The field is public and is read directly, as there is no
    // getter.
    public static class PolylineOptions {
        public List<LatLng> points;

        public void setPoints(List<LatLng> setterArg) {
            this.points = setterArg;
        }

        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // The LatLng list is put as it is. When OverlayCodec writes it, the standard list
            // encoding passes each element back through writeValue, so each point is written under
            // LatLng's tag.
            toMapResult.put("points", points);
            return toMapResult;
        }

        public static PolylineOptions fromMap(Map<String, Object> map) {
            PolylineOptions fromMapResult = new PolylineOptions();
            // The cast leaves the elements unconverted; they are LatLng objects only when the
            // codec decoded each one under a LatLng tag.
            List<LatLng> points = (List<LatLng>) map.get("points");
            fromMapResult.setPoints(points);
            return fromMapResult;
        }
    }

    // A single-method host api addressed by a map id string.
    public interface ToggleApi {
        void setEnabled(String mapId, Boolean enabled);

        // ToggleApi carries only String and Boolean.
        static MessageCodec<Object> getCodec() {
            return EmptyCodec.INSTANCE;
        }

        /**
         * Puts each method on dev.flutter.pigeon.ToggleApi.<method>. With api null the handlers are
         * cleared.
         */
        static void setup(BinaryMessenger binaryMessenger, ToggleApi api) {
            MessageCodec<Object> codec = getCodec();
            String prefix = "dev.flutter.pigeon.ToggleApi.";
            // Argument 0 is the map id and argument 1 the flag. A null flag is passed on as null.
            setUpVoidHandler(binaryMessenger, codec, prefix + "setEnabled", api,
                    args -> api.setEnabled((String) args.get(0), (Boolean) args.get(1)));
        }
    }

    // Adds no custom tags, so only the standard codec types travel on ToggleApi channels. The
    // codec holds no state, so one shared INSTANCE serves every channel.
    public static class EmptyCodec extends StandardMessageCodec {
        public static final EmptyCodec INSTANCE = new EmptyCodec();
    }

    // Host methods for one map view. Every method replies with a null result except addMarker and
    // addPolyline, which reply with the String the api returns.
    public interface MapHostApi {
        void start();

        void stop();

        void setMapType(MapType type);

        void setCompassEnabled(Boolean enabled);

        void setZoomGesturesEnabled(Boolean enabled);

        void setScrollGesturesEnabled(Boolean enabled);

        void setRotateGesturesEnabled(Boolean enabled);

        void setTiltGesturesEnabled(Boolean enabled);

        void setOverlookingGesturesEnabled(Boolean enabled);

        void setMyLocationEnabled(Boolean enabled);

        void setMyLocationStyle(MyLocationStyle style);

        void setTrafficEnabled(Boolean enabled);

        void setBuildingsEnabled(Boolean enabled);

        void setLogoEnabled(Boolean enabled);

        void setIndoorEnabled(Boolean enabled);

        void animateCamera(CameraPosition position, Long duration);

        void setMyLocation(Location location);

        void zoomIn();

        void zoomOut();

        String addMarker(MarkerOptions options);

        String addPolyline(PolylineOptions options);

        void clearMap();

        /**
         * OverlayCodec is the only codec here that decodes MarkerOptions, MyLocationStyle and
         * PolylineOptions, which the methods below receive.
         */
        static MessageCodec<Object> getCodec() {
            return OverlayCodec.INSTANCE;
        }

        /**
         * Puts each method on dev.flutter.pigeon.MapHostApi.<method>. With api null the handlers
         * are cleared.
         */
        static void setup(BinaryMessenger binaryMessenger, MapHostApi api) {
            // The same codec instance backs every channel registered by this setup.
            MessageCodec<Object> codec = getCodec();
            String prefix = "dev.flutter.pigeon.MapHostApi.";
            // Methods without parameters ignore the argument list, so even a null message reaches
            // the api.
            setUpVoidHandler(binaryMessenger, codec, prefix + "start", api, args -> api.start());
            setUpVoidHandler(binaryMessenger, codec, prefix + "stop", api, args -> api.stop());
            setUpVoidHandler(binaryMessenger, codec, prefix + "setMapType", api,
                    args -> {
                        // The map type arrives as an Integer position; for example, 2 selects
                        // values()[2], which is dark. A number past 2 throws, and the handler
                        // replies with an error.
                        Integer type = (Integer) args.get(0);
                        api.setMapType((type == null) ? null : MapType.values()[type]);
                    });
            setUpVoidHandler(binaryMessenger, codec, prefix + "setCompassEnabled", api,
                    args -> api.setCompassEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setZoomGesturesEnabled", api,
                    args -> api.setZoomGesturesEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setScrollGesturesEnabled", api,
                    args -> api.setScrollGesturesEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setRotateGesturesEnabled", api,
                    args -> api.setRotateGesturesEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setTiltGesturesEnabled", api,
                    args -> api.setTiltGesturesEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setOverlookingGesturesEnabled", api,
                    args -> api.setOverlookingGesturesEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setMyLocationEnabled", api,
                    args -> api.setMyLocationEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setMyLocationStyle", api,
                    args -> api.setMyLocationStyle((MyLocationStyle) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setTrafficEnabled", api,
                    args -> api.setTrafficEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setBuildingsEnabled", api,
                    args -> api.setBuildingsEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setLogoEnabled", api,
                    args -> api.setLogoEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setIndoorEnabled", api,
                    args -> api.setIndoorEnabled((Boolean) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "animateCamera", api,
                    args -> {
                        // The channel sends small integers as Integer and larger ones as Long.
                        Number duration = (Number) args.get(1);
                        // The duration is normalised to long whatever width it arrived in; for
                        // example, Integer 300 is passed as Long 300. A null duration stays null.
                        api.animateCamera((CameraPosition) args.get(0),
                                (duration == null) ? null : duration.longValue());
                    });
            setUpVoidHandler(binaryMessenger, codec, prefix + "setMyLocation", api,
                    args -> api.setMyLocation((Location) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "zoomIn", api, args -> api.zoomIn());
            setUpVoidHandler(binaryMessenger, codec, prefix + "zoomOut", api,
                    args -> api.zoomOut());
            // Registered with setUpHandler rather than the void form, so the String the api
            // returns becomes the reply's "result".
            setUpHandler(binaryMessenger, codec, prefix + "addMarker", api,
                    args -> api.addMarker((MarkerOptions) args.get(0)));
            setUpHandler(binaryMessenger, codec, prefix + "addPolyline", api,
                    args -> api.addPolyline((PolylineOptions) args.get(0)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "clearMap", api,
                    args -> api.clearMap());
        }
    }

    // Per-marker updates. Each method is addressed by the marker id string in argument 0.
    public interface MarkerHostApi {
        void setDraggable(String markerId, Boolean draggable);

        void setIcon(String markerId, BitmapDescriptor icon);

        void setAnchor(String markerId, Double x, Double y);

        void setAlpha(String markerId, Double alpha);

        void setPosition(String markerId, LatLng position);

        void setRotation(String markerId, Double rotation);

        void setZIndex(String markerId, Long zIndex);

        void remove(String markerId);

        /**
         * MarkerCodec decodes only BitmapDescriptor and LatLng, the two custom types these methods
         * take.
         */
        static MessageCodec<Object> getCodec() {
            return MarkerCodec.INSTANCE;
        }

        /**
         * Puts each method on dev.flutter.pigeon.MarkerHostApi.<method>. With api null the
         * handlers are cleared.
         */
        static void setup(BinaryMessenger binaryMessenger, MarkerHostApi api) {
            MessageCodec<Object> codec = getCodec();
            String prefix = "dev.flutter.pigeon.MarkerHostApi.";
            setUpVoidHandler(binaryMessenger, codec, prefix + "setDraggable", api,
                    args -> api.setDraggable((String) args.get(0), (Boolean) args.get(1)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setIcon", api,
                    args -> api.setIcon((String) args.get(0), (BitmapDescriptor) args.get(1)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setAnchor", api,
                    args -> api.setAnchor(
                            (String) args.get(0), (Double) args.get(1), (Double) args.get(2)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setAlpha", api,
                    args -> api.setAlpha((String) args.get(0), (Double) args.get(1)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setPosition", api,
                    args -> api.setPosition((String) args.get(0), (LatLng) args.get(1)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setRotation", api,
                    args -> api.setRotation((String) args.get(0), (Double) args.get(1)));
            setUpVoidHandler(binaryMessenger, codec, prefix + "setZIndex", api,
                    args -> {
                        // Same normalisation as the animateCamera duration: an Integer or a Long
                        // becomes a long, and null stays null.
                        Number zIndex = (Number) args.get(1);
                        api.setZIndex(
                                (String) args.get(0), (zIndex == null) ? null : zIndex.longValue());
                    });
            setUpVoidHandler(binaryMessenger, codec, prefix + "remove", api,
                    args -> api.remove((String) args.get(0)));
        }
    }

    // Tags BitmapDescriptor as 128 and LatLng as 129. A tag means a type only within one codec;
    // OverlayCodec, for example, uses 129 for CameraPosition.
    public static class MarkerCodec extends StandardMessageCodec {
        public static final MarkerCodec INSTANCE = new MarkerCodec();

        @Override
        public Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    return BitmapDescriptor.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 129:
                    return LatLng.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    // Any other tag, including the standard type tags below 128, is handled by the
                    // standard codec.
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        public void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof BitmapDescriptor) {
                stream.write(128);
                writeValue(stream, ((BitmapDescriptor) value).toMap());
            } else if (value instanceof LatLng) {
                stream.write(129);
                writeValue(stream, ((LatLng) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    // Sends map events from the host to Dart. It holds only the messenger and opens a channel for
    // each call, using MapCodec.
    public static class MapFlutterApi {
        public final BinaryMessenger binaryMessenger;

        public MapFlutterApi(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        /**
         * The callback type for the send methods. Here it always receives null, because the
         * content of Dart's reply is discarded.
         */
        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * MapCodec covers the custom types these events carry: CameraPosition, LatLng, Location
         * and Marker.
         */
        public static MessageCodec<Object> getCodec() {
            return MapCodec.INSTANCE;
        }

        /**
         * Sends the marker name and the position, in that order, and calls callback with null once
         * Dart replies. The callback is invoked without a null check, so it must be non-null.
         */
        public void sendMarkerDrag(String markerNameArg, LatLng latLngArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.TencentMapHandler.onMarkerDrag",
                            getCodec());
            // Arrays.asList accepts null elements, so a null argument is sent as a null entry
            // rather than being dropped; the list is copied into an ArrayList before sending.
            channel.send(
                    new ArrayList<>(Arrays.asList(markerNameArg, latLngArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Same list shape as sendMarkerDrag, sent on the drag-end channel.
         */
        public void sendMarkerDragEnd(String markerNameArg, LatLng latLngArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.TencentMapHandler.onMarkerDragEnd",
                            getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(markerNameArg, latLngArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Same list shape as sendMarkerDrag, sent on the drag-start channel.
         */
        public void sendMarkerDragStart(String markerNameArg, LatLng latLngArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.TencentMapHandler.onMarkerDragStart",
                            getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(markerNameArg, latLngArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Sends a one-element list holding the tapped position, which MapCodec tags as LatLng.
         */
        public void sendTap(LatLng latLngArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TencentMapHandler.onTap", getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(latLngArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Sends only the marker name, with no position.
         */
        public void sendTapMarker(String markerNameArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TencentMapHandler.onTapMarker", getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(markerNameArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * MapCodec writes the Marker under tag 131 after flattening it with toMap, which includes
         * its position as a nested map.
         */
        public void sendTapPoi(Marker markerArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.TencentMapHandler.onTapPoi", getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(markerArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Sends the camera state once movement stops; the target inside it is already flattened by
         * CameraPosition.toMap.
         */
        public void sendCameraIdle(CameraPosition cameraPositionArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.TencentMapHandler.onCameraIdle",
                            getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(cameraPositionArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Same shape as sendCameraIdle, sent on the camera-move channel.
         */
        public void sendCameraMove(CameraPosition cameraPositionArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.TencentMapHandler.onCameraMove",
                            getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(cameraPositionArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Sends one Location, which MapCodec writes under tag 130.
         */
        public void sendLocation(Location locationArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.TencentMapHandler.onLocation",
                            getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(locationArg)),
                    channelReply -> callback.reply(null));
        }

        /**
         * Same shape as sendTap, sent on the long-press channel.
         */
        public void sendLongPress(LatLng latLngArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.TencentMapHandler.onLongPress",
                            getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(latLngArg)),
                    channelReply -> callback.reply(null));
        }
    }

    // Tags CameraPosition as 128, LatLng as 129, Location as 130 and Marker as 131.
    public static class MapCodec extends StandardMessageCodec {
        public static final MapCodec INSTANCE = new MapCodec();

        @Override
        public Object readValueOfType(byte type, ByteBuffer buffer) {
            // For example, tag 130 is read as the signed byte -126, matches the case (byte) 130,
            // and the map that follows is rebuilt with Location.fromMap.
            switch (type) {
                case (byte) 128:
                    return CameraPosition.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 129:
                    return LatLng.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 130:
                    return Location.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 131:
                    return Marker.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        public void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof CameraPosition) {
                stream.write(128);
                writeValue(stream, ((CameraPosition) value).toMap());
            } else if (value instanceof LatLng) {
                stream.write(129);
                writeValue(stream, ((LatLng) value).toMap());
            } else if (value instanceof Location) {
                stream.write(130);
                writeValue(stream, ((Location) value).toMap());
            } else if (value instanceof Marker) {
                stream.write(131);
                writeValue(stream, ((Marker) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    // Tags eight cases, 128 to 135, for the MapHostApi arguments. Both 130 and 131 decode to
    // LatLng.
    public static class OverlayCodec extends StandardMessageCodec {
        public static final OverlayCodec INSTANCE = new OverlayCodec();

        @Override
        public Object readValueOfType(byte type, ByteBuffer buffer) {
            // As in the other codecs, each case matches the signed form of its tag, and the
            // payload is decoded as a plain map before its fromMap is called.
            switch (type) {
                case (byte) 128:
                    return BitmapDescriptor.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 129:
                    return CameraPosition.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 130:
                    return LatLng.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 131:
                    return LatLng.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 132:
                    return Location.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 133:
                    return MarkerOptions.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 134:
                    return MyLocationStyle.fromMap((Map<String, Object>) readValue(buffer));
                case (byte) 135:
                    return PolylineOptions.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        public void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof BitmapDescriptor) {
                stream.write(128);
                writeValue(stream, ((BitmapDescriptor) value).toMap());
            } else if (value instanceof CameraPosition) {
                stream.write(129);
                writeValue(stream, ((CameraPosition) value).toMap());
            } else if (value instanceof LatLng) {
                stream.write(130);
                writeValue(stream, ((LatLng) value).toMap());
            } else if (value instanceof LatLng) {
                // Tag 131 is also read as a LatLng, but LatLng values are always written as 130.
                stream.write(131);
                writeValue(stream, ((LatLng) value).toMap());
            } else if (value instanceof Location) {
                stream.write(132);
                writeValue(stream, ((Location) value).toMap());
            } else if (value instanceof MarkerOptions) {
                stream.write(133);
                writeValue(stream, ((MarkerOptions) value).toMap());
            } else if (value instanceof MyLocationStyle) {
                stream.write(134);
                writeValue(stream, ((MyLocationStyle) value).toMap());
            } else if (value instanceof PolylineOptions) {
                stream.write(135);
                writeValue(stream, ((PolylineOptions) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }
}
