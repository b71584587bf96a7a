/*
 * Tests FMCRecord, the compact-card fingerprint minutiae record. It covers BER-TLV encoding and
 * parsing, conversion from NFRecord, raw minutiae buffers in normal and compact formats, sorting,
 * and rejection of bad input. Every record starts from the three rows of M in that order, and
 * assertMinutiae compares a record against row indices of M. Neighbour entries refer to minutiae
 * by index, so several checks confirm that those indices follow their minutia when minutiae are
 * removed or reordered.
 */
package com.pelnenor.biometrics.standards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.io.NBuffer;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NVersion;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class FMCRecordTest {

	private static final BDIFStandard ISO = BDIFStandard.ISO;
	private static final NVersion V30 = FMCRecord.VERSION_ISO_30;
	private static final FMCRMinutiaFormat NORMAL = FMCRMinutiaFormat.NORMAL_SIZE;
	/** x, y, angle, type, quality */
	private static final int[][] M = { {120, 40, 200, 1, 60}, {10, 300, 7, 2, 90}, {75, 75, 128, 1, 30} };

	/**
	 * Adds the rows of M in order, so minutia i of a fresh record is row i.
	 */
	private static FMCRecord record() {
		FMCRecord record = new FMCRecord(ISO, V30, NORMAL);
		for (int[] m : M)
			record.getMinutiae().add(new FMRMinutia(m[0], m[1], m[2], m[3], m[4]));
		return record;
	}

	private static int[] fields(FMRMinutia m) {
		return new int[] {m.x, m.y, m.angle, m.type, m.quality};
	}

	/** the record's minutiae (read in bulk) are the rows of M in this order */
	private static void assertMinutiae(FMCRecord record, int... rows) {
		// Copies the whole collection at once, so the minutiae are read in bulk rather than one by
		// one.
		List<FMRMinutia> minutiae = new ArrayList<FMRMinutia>(record.getMinutiae());
		assertEquals(rows.length, minutiae.size());
		for (int i = 0; i < rows.length; i++)
			assertArrayEquals(M[rows[i]], fields(minutiae.get(i)));
	}

	@Test
	void writesAndParsesRecordsBackToBack() {
		FMCRecord record = record();
		record.setImpressionType(BDIFFPImpressionType.LIVE_SCAN_ROLLED);
		record.setVendorData(new BERTLV(new byte[] {(byte) 0xC0, 1, 42}));
		record.getCores().add(new FMRCore(60, 70, 10));
		record.getDeltas().add(new FMRDelta(30, 200, 1, 2, 3));
		// Slot 1 of minutia 0's four neighbours points at minutia 2 with a ridge count of 5.
		record.getMinutiaeFourNeighbors().get(0).set(1, new BDIFFPMinutiaNeighbor(2, 5));
		// The first encoding has all three minutiae and the singular points; the second drops
		// minutia 1 and skips cores and deltas.
		byte[] one = record.toBERTLV(0).toByteArray();
		record.getMinutiae().remove(1);
		byte[] two = record.toBERTLV(FMCRecord.FLAG_SKIP_SINGULAR_POINTS).toByteArray();
		ByteBuffer buffer = ByteBuffer.allocate(one.length + two.length).put(one).put(two);
		buffer.flip();

		// Each constructor consumes only its own record from the shared buffer, so the second
		// starts where the first ends and the position reaches the total.
		FMCRecord first = new FMCRecord(buffer, ISO, V30, NORMAL);
		FMCRecord second = new FMCRecord(buffer, ISO, V30, NORMAL);
		assertEquals(one.length + two.length, buffer.position());
		assertMinutiae(first, 0, 1, 2);
		assertMinutiae(second, 0, 2);
		// the neighbour followed minutia 2 to index 1; the singular points were skipped
		assertEquals(1, second.getMinutiaeFourNeighbors().get(0).get(1).index);
		assertEquals(5, second.getMinutiaeFourNeighbors().get(0).get(1).ridgeCount);
		// Slot 7 of minutia 1's eight neighbours was never set, and -1 marks it as empty.
		assertEquals(-1, second.getMinutiaeEightNeighbors().get(1).get(7).index);
		assertEquals(0, second.getCores().size() + second.getDeltas().size());
		// A record parsed from the ByteBuffer and one parsed from an NBuffer with flags 0 must
		// both keep every property and re-encode to exactly the same bytes.
		for (FMCRecord r : new FMCRecord[] {first, new FMCRecord(new NBuffer(one), ISO, V30, NORMAL, 0)}) {
			assertEquals(ISO, r.getStandard());
			assertEquals(V30.getValue(), r.getVersion().getValue());
			assertEquals(NORMAL, r.getMinutiaFormat());
			assertEquals(BDIFFPImpressionType.LIVE_SCAN_ROLLED, r.getImpressionType());
			assertArrayEquals(new byte[] {(byte) 0xC0, 1, 42}, r.getVendorData().toByteArray());
			assertEquals(2, r.getMinutiaeFourNeighbors().get(0).get(1).index);
			assertEquals(10, r.getCores().get(0).angle);
			assertEquals(3, r.getDeltas().get(0).angle3);
			assertArrayEquals(one, r.toBERTLV(0).toByteArray());
		}
	}

	@Test
	void convertsAndCarriesMinutiaeAsBytes() {
		FMCRecord record = record();
		NFRecord nfRecord = record.toNFRecord();
		// With no order the original order is kept; CARTESIAN_XY sorts by x (10, 75, 120), giving
		// rows 1, 2, 0.
		assertMinutiae(new FMCRecord(nfRecord, ISO, V30, NORMAL, EnumSet.noneOf(FMCRMinutiaOrder.class)), 0, 1, 2);
		assertMinutiae(new FMCRecord(nfRecord, ISO, V30, NORMAL, EnumSet.of(FMCRMinutiaOrder.CARTESIAN_XY)), 1, 2, 0);

		// An empty version 2.0 record takes the raw bytes of a 3.0 one; normal size uses 7 bytes
		// per minutia, so 3 minutiae give 21 bytes.
		FMCRecord copy = new FMCRecord(ISO, FMCRecord.VERSION_ISO_20, NORMAL, 0);
		copy.setMinutiaeBuffer(record.getMinutiaeBuffer());
		assertEquals(3 * 7, record.getMinutiaeBuffer().toByteArray().length);
		assertMinutiae(copy, 0, 1, 2);
		// The flag reads true for the three copied minutiae and false once a minutia sharing row
		// 1's position (10, 300) is added.
		assertTrue(copy.isValidateMinutiaeUniqueness());
		copy.getMinutiae().add(new FMRMinutia(10, 300, 0, 1, 50));
		assertFalse(copy.isValidateMinutiaeUniqueness());

		// compact size: half the positional, a quarter of the angular resolution, no quality
		FMCRecord compact = new FMCRecord(record, ISO, V30, FMCRMinutiaFormat.COMPACT_SIZE);
		// Compact size uses 3 bytes per minutia. Row 1 comes back as x 10, y 300, angle 4, quality
		// 0: angle 7 is cut to one quarter-step of 4 (7 / 4 = 1, times 4).
		assertEquals(3 * 3, compact.getMinutiaeBuffer().toByteArray().length);
		assertArrayEquals(new int[] {10, 300, 4, 2, 0}, fields(compact.getMinutiae().get(1)));
	}

	@Test
	void sortsMinutiaeByTheOrderAsked() {
		FMCRecord record = record();
		// Slot 0 of minutia 2's eight neighbours points at minutia 0 with a ridge count of 3.
		record.getMinutiaeEightNeighbors().get(2).set(0, new BDIFFPMinutiaNeighbor(0, 3));
		// Ascending by x gives rows 1, 2, 0; row 2 moves to index 1 and its neighbour, row 0, is
		// now at index 2, so the reference reads 2.
		record.sortMinutiae(EnumSet.of(FMCRMinutiaOrder.CARTESIAN_XY, FMCRMinutiaOrder.ASCENDING));
		assertMinutiae(record, 1, 2, 0);
		assertEquals(2, record.getMinutiaeEightNeighbors().get(1).get(0).index);
		// Descending by angle (200, 128, 7) gives rows 0, 2, 1.
		record.sortMinutiae(EnumSet.of(FMCRMinutiaOrder.ANGLE, FMCRMinutiaOrder.DESCENDING));
		assertMinutiae(record, 0, 2, 1);
		record.sortMinutiae(EnumSet.of(FMCRMinutiaOrder.POLAR));
		assertMinutiae(record, 2, 0, 1);
		// ANGLE and POLAR are two different orderings, and asking for both throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> record.sortMinutiae(EnumSet.of(FMCRMinutiaOrder.ANGLE, FMCRMinutiaOrder.POLAR)));
	}

	@Test
	void rejectsANullBufferAndBytesThatAreNotARecord() {
		// Both buffer constructors reject a null buffer with a NullPointerException whose message
		// names the parameter.
		assertEquals("buffer", assertThrows(NullPointerException.class, () -> new FMCRecord((NBuffer) null, ISO, V30, NORMAL)).getMessage());
		assertEquals("buffer", assertThrows(NullPointerException.class, () -> new FMCRecord((NBuffer) null, ISO, V30, NORMAL, 0)).getMessage());
		byte[] bytes = record().toBERTLV(0).toByteArray();
		// Arbitrary text and a valid record cut by one byte are both rejected with
		// IllegalArgumentException.
		for (byte[] notARecord : new byte[][] {"not a record".getBytes(), Arrays.copyOf(bytes, bytes.length - 1)})
			assertThrows(IllegalArgumentException.class, () -> new FMCRecord(new NBuffer(notARecord), ISO, V30, NORMAL));
	}
}
