/*
 * Builds each data class, turns it into a map with toMap and rebuilds it with fromMap, checking
 * that set fields survive and unset ones come back null. Other tests pin the number conversions,
 * the required fields that make fromMap and build throw, the error map's layout, and the first
 * byte each custom codec writes for its types. The codec tests also encode a mixed list to show
 * nested values keep their classes.
 */
package tencentmap.pigeon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tencentmap.pigeon.TencentMapPigeon.BitmapDescriptor;
import tencentmap.pigeon.TencentMapPigeon.CameraPosition;
import tencentmap.pigeon.TencentMapPigeon.LatLng;
import tencentmap.pigeon.TencentMapPigeon.Location;
import tencentmap.pigeon.TencentMapPigeon.MapCodec;
import tencentmap.pigeon.TencentMapPigeon.Marker;
import tencentmap.pigeon.TencentMapPigeon.MarkerCodec;
import tencentmap.pigeon.TencentMapPigeon.MarkerOptions;
import tencentmap.pigeon.TencentMapPigeon.MyLocationStyle;
import tencentmap.pigeon.TencentMapPigeon.MyLocationType;
import tencentmap.pigeon.TencentMapPigeon.OverlayCodec;
import tencentmap.pigeon.TencentMapPigeon.PolylineOptions;

/** Jobs 1 to 3: the message classes, the error map and the codecs. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Package-visible so ChannelsTest builds its points the same way.
     */
    static LatLng latLng(double latitude, double longitude) {
        return new LatLng.LatLngBuilder().latitude(latitude).longitude(longitude).build();
    }

    @Test
    public void messagesSurviveToMapAndFromMap() {
        // Build, toMap, fromMap: the nested LatLng target goes through its own map and comes back
        // as a LatLng.
        CameraPosition camera =
                CameraPosition.fromMap(
                        new CameraPosition.CameraPositionBuilder()
                                .bearing(1.0).target(latLng(2, 3)).tilt(4.0).zoom(5.0).build()
                                .toMap());
        // Distinct values 1 to 5 make any swapped field show up.
        assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0), Arrays.asList(camera.bearing,
                camera.target.latitude, camera.target.longitude, camera.tilt, camera.zoom));
        // An unset target stays null rather than becoming an empty LatLng.
        assertNull(CameraPosition.fromMap(new CameraPosition().toMap()).target);

        Location location =
                Location.fromMap(
                        new Location.LocationBuilder()
                                .latitude(1.0).longitude(2.0).bearing(3.0).accuracy(4.0).build()
                                .toMap());
        assertEquals(Arrays.asList(1.0, 2.0, 3.0, 4.0), Arrays.asList(location.latitude,
                location.longitude, location.bearing, location.accuracy));

        Marker marker =
                Marker.fromMap(
                        new Marker.MarkerBuilder().name("m").position(latLng(6, 7)).build().toMap());
        assertEquals("m", marker.name);
        assertEquals(7.0, marker.position.longitude, 0);

        BitmapDescriptor icon = new BitmapDescriptor();
        icon.setAsset("pin.png");
        icon.setBytes(new byte[] {1, 2});
        MarkerOptions options = new MarkerOptions();
        options.setPosition(latLng(8, 9));
        options.setAlpha(0.5);
        options.setZIndex(3L);
        options.setFlat(true);
        options.setIcon(icon);
        options.setAnchor(Arrays.asList(0.5, 1.0));
        // Carries a nested BitmapDescriptor with a byte array and a two-element anchor list.
        MarkerOptions decoded = MarkerOptions.fromMap(options.toMap());
        assertEquals(9.0, decoded.position.longitude, 0);
        // Long.valueOf is needed: a plain 3 would box to Integer and not equal the Long field.
        assertEquals(Long.valueOf(3), decoded.zIndex);
        assertEquals("pin.png", decoded.icon.asset);
        // assertArrayEquals, since arrays do not compare by content with equals.
        assertArrayEquals(new byte[] {1, 2}, decoded.icon.bytes);
        assertEquals(Arrays.asList(0.5, 1.0), decoded.anchor);
        // rotation was never set, so it comes back null.
        assertNull(decoded.rotation);
    }

    @Test
    public void requiredFieldsThrowIllegalStateException() {
        // Marker requires both name and position: a map missing either throws
        // IllegalStateException.
        Map<String, Object> noName = new HashMap<>();
        noName.put("position", latLng(1, 2).toMap());
        assertThrows(IllegalStateException.class, () -> Marker.fromMap(noName));
        Map<String, Object> noPosition = new HashMap<>();
        noPosition.put("name", "m");
        assertThrows(IllegalStateException.class, () -> Marker.fromMap(noPosition));
        // The builder's build checks the same rule as fromMap.
        assertThrows(IllegalStateException.class, () -> new Marker.MarkerBuilder().name("m").build());
        // An empty map fails; the next test shows a map with a position decoding.
        assertThrows(IllegalStateException.class, () -> MarkerOptions.fromMap(new HashMap<>()));
    }

    @Test
    public void zIndexDecodesFromIntegerAndLong() {
        Map<String, Object> map = new HashMap<>();
        map.put("position", latLng(1, 2).toMap());
        // An Integer, as the channel gives for small numbers, becomes Long 3.
        map.put("zIndex", 3);
        assertEquals(Long.valueOf(3), MarkerOptions.fromMap(map).zIndex);
        // 5000000000 is above Integer.MAX_VALUE (2147483647), so it is already a Long and keeps
        // its value.
        map.put("zIndex", 5000000000L);
        assertEquals(Long.valueOf(5000000000L), MarkerOptions.fromMap(map).zIndex);
    }

    @Test
    public void myLocationTypeTravelsAsItsIntValue() {
        MyLocationStyle style = new MyLocationStyle();
        style.setMyLocationType(MyLocationType.locationRotate);
        // toMap writes the enum's int value, 1 for locationRotate, and fromMap maps 3 back to
        // mapRotateNoCenter.
        assertEquals(1, style.toMap().get("myLocationType"));
        Map<String, Object> map = new HashMap<>();
        map.put("myLocationType", 3);
        assertEquals(MyLocationType.mapRotateNoCenter, MyLocationStyle.fromMap(map).myLocationType);
        assertNull(MyLocationStyle.fromMap(new MyLocationStyle().toMap()).myLocationType);
    }

    @Test
    public void errorMapHoldsMessageCodeAndDetails() {
        // message is the throwable's toString and code its simple class name.
        Map<String, Object> map = TencentMapPigeon.createErrorMap(new IllegalArgumentException("x"));
        assertEquals("java.lang.IllegalArgumentException: x", map.get("message"));
        assertEquals("IllegalArgumentException", map.get("code"));
        String details = (String) map.get("details");
        // details starts with "Cause: " and the cause, the text null here, then ", Stacktrace: "
        // and the printed trace, which includes this test's frames.
        assertTrue(details, details.startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException: x"));
        assertTrue(details, details.contains("at tencentmap.pigeon.MessagesTest"));

        // With a cause set, its toString fills the Cause part.
        Map<?, ?> wrapped = TencentMapPigeon.wrapError(new RuntimeException("y", new Error("z")));
        assertEquals("RuntimeException", wrapped.get("code"));
        assertTrue((String) wrapped.get("details"), ((String) wrapped.get("details"))
                .startsWith("Cause: java.lang.Error: z, Stacktrace: java.lang.RuntimeException: y"));
    }

    @Test
    public void mapCodecCarriesItsTypesWithItsTags() {
        MapCodec codec = MapCodec.INSTANCE;
        CameraPosition camera = new CameraPosition.CameraPositionBuilder().target(latLng(1, 2)).build();
        // The first byte of each encoding is the type tag, 128 and up for the custom types, above
        // the base codec's tags.
        assertEquals((byte) 128, codec.encodeMessage(camera).get(0));
        assertEquals((byte) 129, codec.encodeMessage(latLng(1, 2)).get(0));
        assertEquals((byte) 130, codec.encodeMessage(new Location()).get(0));
        // The list itself uses the base list tag, but each element goes back through writeValue,
        // so nested custom types decode to their classes, Marker included.
        List<Object> decoded = (List<Object>) codec.decodeMessage(codec.encodeMessage(Arrays.asList(
                camera, latLng(3, 4), new Location.LocationBuilder().accuracy(5.0).build(),
                new Marker.MarkerBuilder().name("m").position(latLng(6, 7)).build())));
        // The target nested inside the CameraPosition also keeps its longitude.
        assertEquals(2.0, ((CameraPosition) decoded.get(0)).target.longitude, 0);
        assertEquals(4.0, ((LatLng) decoded.get(1)).longitude, 0);
        assertEquals(5.0, ((Location) decoded.get(2)).accuracy, 0);
        assertEquals("m", ((Marker) decoded.get(3)).name);
    }

    @Test
    public void markerCodecCarriesBitmapDescriptorAndLatLng() {
        MarkerCodec codec = MarkerCodec.INSTANCE;
        BitmapDescriptor icon = new BitmapDescriptor();
        icon.setAsset("pin.png");
        // get(0) reads by index without moving the buffer's position, so the same buffer can be
        // decoded right after.
        ByteBuffer bytes = codec.encodeMessage(icon);
        assertEquals((byte) 128, bytes.get(0));
        assertEquals("pin.png", ((BitmapDescriptor) codec.decodeMessage(bytes)).asset);
        ByteBuffer point = codec.encodeMessage(latLng(1, 2));
        assertEquals((byte) 129, point.get(0));
        assertEquals(2.0, ((LatLng) codec.decodeMessage(point)).longitude, 0);
    }

    @Test
    public void overlayCodecCarriesTheHostApiTypes() {
        OverlayCodec codec = OverlayCodec.INSTANCE;
        MarkerOptions options = new MarkerOptions();
        options.setPosition(latLng(1, 2));
        options.setZIndex(4L);
        BitmapDescriptor icon = new BitmapDescriptor();
        icon.setBytes(new byte[] {7});
        options.setIcon(icon);
        MyLocationStyle style = new MyLocationStyle();
        style.setMyLocationType(MyLocationType.locationRotateNoCenter);
        PolylineOptions polyline = new PolylineOptions();
        polyline.setPoints(Arrays.asList(latLng(1, 2), latLng(3, 4)));
        List<Object> values = Arrays.asList(icon, new CameraPosition(), latLng(5, 6), new Location(),
                options, style, polyline);
        // Expected tag is 128 + i, plus one from i = 3: icon 128, CameraPosition 129, LatLng 130,
        // Location 132, MarkerOptions 133, MyLocationStyle 134, PolylineOptions 135.
        for (int i = 0; i < values.size(); i++) {
            // 131 is never written: LatLng takes 130.
            assertEquals((byte) (128 + i + (i > 2 ? 1 : 0)), codec.encodeMessage(values.get(i)).get(0));
        }
        List<Object> decoded = (List<Object>) codec.decodeMessage(codec.encodeMessage(values));
        for (int i = 0; i < values.size(); i++) {
            assertEquals(values.get(i).getClass(), decoded.get(i).getClass());
        }
        // Nested fields survive too: the Long zIndex, the icon's bytes and the enum inside the
        // style.
        MarkerOptions decodedOptions = (MarkerOptions) decoded.get(4);
        assertEquals(Long.valueOf(4), decodedOptions.zIndex);
        assertArrayEquals(new byte[] {7}, decodedOptions.icon.bytes);
        assertEquals(MyLocationType.locationRotateNoCenter,
                ((MyLocationStyle) decoded.get(5)).myLocationType);
        // The points list decodes to LatLng objects, so this cast works; the second point is
        // latLng(3, 4).
        LatLng second = ((PolylineOptions) decoded.get(6)).points.get(1);
        assertEquals(4.0, second.longitude, 0);

        ByteBuffer tagged131 = codec.encodeMessage(latLng(8, 9));
        // Absolute put overwrites the tag byte without moving the position, so decoding starts at
        // the rewritten 131, which still reads back as a LatLng.
        tagged131.put(0, (byte) 131);
        assertEquals(9.0, ((LatLng) codec.decodeMessage(tagged131)).longitude, 0);
    }
}
