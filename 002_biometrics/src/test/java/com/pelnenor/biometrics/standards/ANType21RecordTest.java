/*
 * Covers the generic AN field API on a Type-21 record: fields, their item lists and subfields,
 * each with names and type names. It then covers the Type-21 values and collections. Fields such
 * as the comment exist only once a setter creates them. A field and the record accessors read the
 * same value. The segment list and the vertices list have to stay aligned by index as segments are
 * added, inserted, replaced and removed.
 */
package com.pelnenor.biometrics.standards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelnenor.util.NVersion;
import java.awt.Point;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Fields and subfields of a record, and the Type-21 record. */
@SuppressWarnings("deprecation")
class ANType21RecordTest {

	/**
	 * Version 5.0, passed to every record built with an explicit version.
	 */
	private static final NVersion V5 = new NVersion((short) 5, (short) 0);

	@Test
	void fieldsAndSubfields() {
		// The constructor's second argument shows up as the text value of field 2.
		ANType21Record r = new ANType21Record(V5, 4);
		assertEquals("4", r.getField(2).getValue());
		// The comment field does not exist until setComment creates it.
		assertNull(r.getField(ANType21Record.FIELD_COM));
		r.setComment("first");
		ANField f = r.getField(ANType21Record.FIELD_COM);
		assertEquals("first", f.getValue());
		// The field and the record share the value, so setting it on the field changes getComment.
		f.setValue("second");
		f.setName("COM");
		assertEquals("second", r.getComment());
		assertEquals("COM", f.getName());
		assertArrayEquals(bytes("second"), f.getData().toByteArray());
		// The header joins the record type with the zero-padded field number: field 20 of a
		// Type-21 record gives "21.020".
		assertEquals(20, f.getNumber());
		assertEquals("21.020", f.getHeader());
		assertSame(r, f.getOwner());

		ANField.ItemCollection items = f.getItems();
		// add returns the index of the new item. Trace: [x], [x, 42], insert gives [x, mid, 42],
		// add gives [x, mid, 42, plain], add(0) gives [head, x, mid, 42, plain], and set(2) turns
		// mid into MID.
		assertEquals(0, items.add("a", "text", "x"));
		assertEquals(1, items.add("b", "number", "42"));
		items.insert(1, "m", "text", "mid");
		items.add("plain");
		items.add(0, "head");
		items.set(2, "MID");
		items.setName(4, "p", "text");
		assertEquals(Arrays.asList("head", "x", "MID", "42", "plain"), new ArrayList<String>(items));
		// The names move with their items: "b" was given to 42, which now sits at index 3.
		assertEquals("b", items.getNames(3).getItemName());
		assertEquals("number", items.getNames(3).getTypeName());
		assertEquals("p", items.getNames(4).getItemName());
		assertArrayEquals(bytes("42"), items.getData(3).toByteArray());
		// remove(4) drops plain, and clearing the subList removes head and x; calling clear on the
		// whole collection is still unsupported.
		items.remove(4);
		items.subList(0, 2).clear();
		assertEquals(Arrays.asList("MID", "42"), new ArrayList<String>(items));
		assertThrows(UnsupportedOperationException.class, items::clear);

		ANField.SubFieldCollection subs = f.getSubFields();
		// Trace: [one], [one, two], add(0) gives [zero, one, two], insert(1) gives [zero, half,
		// one, two]; get(2) returns the same object that add returned.
		ANSubField one = subs.add("one");
		subs.add("n2", "two");
		subs.add(0, "zero");
		subs.insert(1, "nh", "half");
		assertEquals(4, subs.size());
		assertEquals("half", subs.get(1).getValue());
		assertEquals("n2", subs.get(3).getName());
		assertSame(one, subs.get(2));
		assertSame(f, one.getOwner());
		// Removing half shifts one back to index 1.
		subs.remove(1);
		assertEquals("one", subs.get(1).getValue());
		// Subfields can be added, inserted and removed but not replaced.
		assertThrows(UnsupportedOperationException.class, () -> subs.set(0, one));

		one.setValue("uno");
		one.setName("n1");
		assertEquals("uno", one.getValue());
		assertEquals("n1", one.getName());
		assertArrayEquals(bytes("uno"), one.getData().toByteArray());
		ANSubField.ItemCollection si = one.getItems();
		si.add("k", "key", "v1");
		si.insert(0, "j", "key", "v0");
		// An item added by value alone has no item name, so getItemName returns null.
		si.add("v2");
		assertEquals(Arrays.asList("v0", "v1", "v2"), new ArrayList<String>(si));
		assertEquals("k", si.getNames(1).getItemName());
		assertEquals("key", si.getNames(0).getTypeName());
		assertNull(si.getNames(2).getItemName());
	}

	@Test
	void type21RecordValuesAndCollections() {
		// The three constructors must all give records whose associated context format starts out
		// null and whose comment round-trips; each comment is built from the record's handle.
		for (ANType21Record o : new ANType21Record[] {new ANType21Record(V5, 3, 0), new ANType21Record(), new ANType21Record(0)}) {
			assertNull(o.getAssociatedContextFormat());
			o.setComment("c" + o.getHandle());
			assertEquals("c" + o.getHandle(), o.getComment());
		}
		ANType21Record r = new ANType21Record(V5, 7);
		r.setAssociatedContextFormat(new ANFileFormat("JPG", "baseline"));
		assertEquals("JPG", r.getAssociatedContextFormat().fileType);
		assertEquals("baseline", r.getAssociatedContextFormat().decodingInstructions);
		// The two-string setter sets the same data that getFileType and getDecodingInstructions
		// read, and null decoding instructions are kept as null.
		r.setAssociatedContextFormat("MP4", null);
		assertEquals("MP4", r.getFileType());
		assertNull(r.getDecodingInstructions());
		r.setAssociatedContextNumber(12);
		assertEquals(12, r.getAssociatedContextNumber());
		// 12 is kept but 256 is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> r.setAssociatedContextNumber(256));
		r.setCaptureDateRange("20240101-20240105");
		assertEquals("20240101-20240105", r.getCaptureDateRange());

		ANType21Record.MedicalDeviceCollection devices = r.getMedicalDevices();
		// Trace: add puts the pacemaker at 0; add(0) inserts the stent ahead of it; a null comment
		// stays null.
		devices.add("pacemaker", "Acme", "P1", "M2", "SN1", null);
		devices.add(0, "stent", "Beta", "S", "S2", "SN2", "left side");
		assertEquals(2, devices.size());
		assertEquals("stent", devices.get(0).deviceType);
		assertEquals("left side", devices.get(0).comment);
		assertEquals("SN1", devices.get(1).deviceSerialNumber);
		assertNull(devices.get(1).comment);
		// After set(1) and remove(0), the valve is the only device left.
		devices.set(1, new ANMedicalDevice("valve", "Gamma", "V", "V3", "SN3", "c"));
		devices.remove(0);
		assertEquals("valve", devices.get(0).deviceType);
		// Devices support list operations but not getCapacity.
		assertThrows(UnsupportedOperationException.class, devices::getCapacity);
		devices.clear();
		assertEquals(0, devices.size());

		ANType21Record.SegmentCollection segments = r.getSegments();
		// Each segment has its own vertices list at the same index; index 1 belongs to img2.
		segments.add(new ANSegment("img1", 1));
		segments.add(new ANSegment("img2", 2));
		List<Point> v = r.getSegmentsVertices().get(1);
		v.add(new Point(1, 2));
		v.add(new Point(5, 2));
		v.add(1, new Point(3, 9));
		// Inserting (3, 9) at 1 puts it between (1, 2) and (5, 2); set(0) and remove(2) then leave
		// (0, 0), (3, 9).
		assertEquals(Arrays.asList(new Point(1, 2), new Point(3, 9), new Point(5, 2)), Arrays.asList(v.toArray()));
		v.set(0, new Point(0, 0));
		v.remove(2);
		assertEquals(Arrays.asList(new Point(0, 0), new Point(3, 9)), new ArrayList<Point>(v));
		// Inserting img0 at 0 gives it an empty vertices list and moves img2's two points to index
		// 2; set(1) replaces img1 with img1b.
		segments.add(0, new ANSegment("img0", 0));
		segments.set(1, new ANSegment("img1b", 11));
		assertEquals(3, r.getSegmentsVertices().size());
		assertEquals(2, r.getSegmentsVertices().get(2).size());
		assertEquals(0, r.getSegmentsVertices().get(0).size());
		assertEquals("img1b", segments.get(1).internalFilePointer);
		assertEquals(2, segments.get(2).segmentId);
		// Removing segment 0 shifts img2's vertices down to index 1, with (3, 9) still second.
		segments.remove(0);
		assertEquals(new Point(3, 9), r.getSegmentsVertices().get(1).get(1));
		r.getSegmentsVertices().get(1).clear();
		assertEquals(0, r.getSegmentsVertices().get(1).size());
		// Clearing the segments also empties the vertices lists.
		segments.clear();
		assertEquals(0, r.getSegmentsVertices().size());

		ANType21Record.TimeIndexCollection times = r.getTimeIndexes();
		// Trace: [1000-2500], add(0) gives [0-900, 1000-2500], set(1) gives [0-900, 1000-3000];
		// toArray follows this order.
		times.add(new ANTimeIndex(1000, 2500));
		times.add(0, new ANTimeIndex(0, 900));
		times.set(1, new ANTimeIndex(1000, 3000));
		Object[] all = times.toArray();
		assertEquals(2, all.length);
		assertEquals(900, ((ANTimeIndex) all[0]).end);
		assertEquals(3000, ((ANTimeIndex) all[1]).end);
		times.remove(0);
		assertEquals(1000, times.get(0).start);
		times.clear();
		assertEquals(0, times.size());
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
