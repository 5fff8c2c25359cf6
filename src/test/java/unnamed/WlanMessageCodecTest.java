/*
 * Checks WlanMessageCodec from both directions. Messages that the codec builds must come back
 * through serialize and then parse with their type, id and payload fields intact. Text that is
 * malformed or has an unknown type must raise one specific exception class. The tests run under
 * the Robolectric runner.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WlanMessageCodecTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own codec.
     */
    private final WlanMessageCodec codec = new WlanMessageCodec();

    @Test
    public void phoneMessagesSurviveTheRoundTripAndCarryTheirCodes() throws Exception {
        PhoneMessage pbc = codec.parse(codec.serialize(codec.createP2pPbcRequest("Phone")));
        assertEquals(PhoneMessageType.PHONE_WLAN_P2P_PBC_CONNECTION_REQUEST, pbc.getType());
        assertEquals("Phone", pbc.getPayload().get("deviceName"));

        // The error code comes back as its enum constant name in the phoneError field.
        PhoneMessage error = codec.parse(codec.serialize(codec.createErrorNotification(WlanErrorCode.TIMEOUT)));
        assertEquals("TIMEOUT", error.getPayload().get("phoneError"));

        PhoneMessage response = codec.parse(codec.serialize(codec.createWlanStateResponse("42", ConnectionState.READY)));
        assertEquals("42", response.getId());
        assertEquals("READY", response.getPayload().get("phoneWlanState"));
    }

    @Test
    public void malformedAndUnknownMessagesRaiseTheirErrors() throws Exception {
        // A missing payload and a PBC request whose payload lacks deviceName both count as
        // malformed, while an unknown type string has its own exception.
        expect(MalformedMessageException.class, "{\"id\":\"1\",\"type\":\"phoneWlanStateRequest\"}");
        expect(MalformedMessageException.class,
                "{\"id\":\"1\",\"type\":\"phoneWlanP2pPbcConnectionRequest\",\"payload\":{}}");
        expect(UnknownMessageTypeException.class, "{\"id\":\"1\",\"type\":\"nonsense\",\"payload\":{}}");
        expect(MessageParseException.class, "not json");
        // An empty payload is enough for iviWlanStateRequest, unlike the PBC request above, so
        // what counts as malformed depends on the type.
        assertEquals(PhoneMessageType.IVI_WLAN_STATE_REQUEST,
                codec.parse("{\"id\":\"7\",\"type\":\"iviWlanStateRequest\",\"payload\":{}}").getType());
    }

    /**
     * The check is on the exact exception class, so a subclass of the expected exception fails the
     * test. The AssertionError from fail is an Error, which the catch below does not take, so text
     * that parses also fails the test.
     */
    private void expect(Class<? extends Exception> type, String text) {
        try {
            codec.parse(text);
            fail("parsed " + text);
        } catch (Exception e) {
            assertEquals(type, e.getClass());
        }
    }
}
