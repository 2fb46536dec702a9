/*
 * Checks the QR payload builders: the page's createQrCode bridge and QrUtil's type 8 and type 9
 * encoders. Each returns base64 whose first nine bytes are a header that ends with the decoded
 * content. The ByteUtils conversions used to take these payloads apart are also checked. AQID is
 * base64 for bytes 1, 2 and 3, which is why those bytes close every header checked here.
 */
package com.torbelor.smartoe;

import android.util.Base64;

import com.sytanix.qrlib.ByteUtils;
import com.sytanix.qrlib.QrCodeBuilder;
import com.sytanix.qrlib.QrUtil;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class QrCodeTest extends AppTestCase {

    @Test
    public void createQrCodeSendsTheCodeToThePage() throws Exception {
        BridgeWebView page = loadedPage(main());
        // The code reaches the page asynchronously, so the looper is idled before reading what was
        // sent.
        callNative(page, "createQrCode", "AQID");
        idle();
        assertEquals("qrCode", sentToPage(page).getString("handlerName"));
        byte[] code = Base64.decode(sentToPage(page).getString("data"), 0);
        // Byte 4 is 9 here, the same slot that holds 8 for the type 8 code below.
        assertArrayEquals(new byte[]{0, 1, 0, 21, 9, 0, 1, 2, 3}, Arrays.copyOf(code, 9));
    }

    @Test
    public void dataThatIsNotBase64GivesNoCode() throws Exception {
        callNative(page(main()), "createQrCode", "not base64!");
        // Input that does not decode as base64 produces the failure toast instead of a call to the
        // page.
        assertEquals("二维码生成失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeEightCarriesTheContentAndTheTimeLittleEndian() {
        long before = System.currentTimeMillis();
        byte[] code = Base64.decode(QrUtil.createZlQrCode8("AQID"), 0);
        assertArrayEquals(new byte[]{0, 1, 0, 5, 8, 0, 1, 2, 3}, Arrays.copyOf(code, 9));
        // After the header, bytes 9 to 16 hold the creation time. They are read with the
        // little-endian bytesToLong and must fall between the clock readings taken before and
        // after the call.
        long time = ByteUtils.bytesToLong(Arrays.copyOfRange(code, 9, 17));
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // A null content gives a null code rather than an exception.
        assertNull(QrUtil.createZlQrCode8(null));
    }

    @Test
    public void typeNineHidesTheValidTimesAndTheirChecksumUnderTheKey() {
        // A start of 1_700_000_000_000 ms with a 60_000 ms window must come out as the seconds
        // 1_700_000_000 and 1_700_000_060.
        byte[] code = Base64.decode(QrUtil.createZlQrCode9("AQID", 1_700_000_000_000L, 60_000), 0);
        byte[] times = Arrays.copyOfRange(code, 9, code.length);
        byte[] key = "thisjustfortime!".getBytes();
        // The tail after the header is XORed byte by byte with the 16-byte key to unmask it. The
        // tail is 4 start bytes, 4 end bytes, 2 checksum bytes and 6 zero bytes.
        for (int i = 0; i < times.length; i++) {
            times[i] ^= key[i];
        }
        byte[] start = Arrays.copyOfRange(times, 0, 4), end = Arrays.copyOfRange(times, 4, 8);
        assertEquals(1_700_000_000, ByteUtils.bytesToInt(start));
        assertEquals(1_700_000_060, ByteUtils.bytesToInt(end));
        assertEquals(QrCodeBuilder.checksum(start, end), ByteUtils.bytesToShort(Arrays.copyOfRange(times, 8, 10)));
        assertArrayEquals(new byte[6], Arrays.copyOfRange(times, 10, 16));
    }

    @Test
    public void byteUtilsConvertBothWays() {
        // intToBytes is big-endian, with 0x12 first.
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, ByteUtils.intToBytes(0x12345678));
        assertEquals(-2, ByteUtils.bytesToInt(ByteUtils.intToBytes(-2)));
        assertEquals(0x0102030405060708L, ByteUtils.bytesToLong(ByteUtils.longToBytes(0x0102030405060708L)));
        // longToBytes is little-endian: its first byte is 8, the low byte of 0x0102030405060708.
        assertEquals(8, ByteUtils.longToBytes(0x0102030405060708L)[0]);
        assertEquals((short) -300, ByteUtils.bytesToShort(ByteUtils.shortToBytes((short) -300)));
        // Hex output is uppercase whatever case went in. bytesToReversedHex reverses byte order,
        // so 0a ff reads FF0A. An empty array gives null, not an empty string.
        assertEquals("0AFF", ByteUtils.bytesToHexString(ByteUtils.hexToBytes("0aff")));
        assertEquals("FF0A", ByteUtils.bytesToReversedHex(new byte[]{0x0a, (byte) 0xff}));
        assertNull(ByteUtils.bytesToHexString(new byte[0]));
        assertArrayEquals(new byte[]{1, 2}, ByteUtils.concatBytes(new byte[]{1}, new byte[]{2}));
        // concatBytes gives null when either input is null.
        assertNull(ByteUtils.concatBytes(null, new byte[]{2}));
        // Bytes are summed as signed values: 1 + (-2) = -1.
        assertEquals(-1, ByteUtils.sumBytes(new byte[]{1, -2}));
    }

    @Test
    public void extractSegmentSkipsThreeFieldsAndZeroesAShortFourth() {
        // The seventh byte decides the result: 13 returns the last four bytes, 12 returns four
        // zero bytes, and an empty array returns null.
        byte[] bytes = {1, 9, 1, 9, 1, 9, 13, 0, 0, 0, 5, 6, 7, 8};
        assertArrayEquals(new byte[]{5, 6, 7, 8}, ByteUtils.extractSegment(bytes));
        bytes[6] = 12;
        assertArrayEquals(new byte[4], ByteUtils.extractSegment(bytes));
        assertNull(ByteUtils.extractSegment(new byte[0]));
    }
}
