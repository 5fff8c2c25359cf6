/*
 * Drives StackProxy's stack switching over a socket to a HeadUnitStandIn that announces a protocol
 * version, then checks each session from both ends. A dynamic proxy plays the service and records
 * each call it receives as a name-and-arguments array in a queue, which the tests block on through
 * awaitCall. The stacks the proxy switches to are queued by its stack listener. Packets the stack
 * writes are read back on the head unit's side with awaitPacket. Each connection goes through
 * connect before the stack enters the connected state, and tearDown disconnects the current stack
 * and closes the head unit after every test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The protocol stacks against the head unit stand-in on the loopback: the stack chosen by the
 * announced version, the 1.2.x and 1.0.x sessions, audio focus, and the rules beneath them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolStackTest {

    /**
     * Milliseconds a single wait may take, for queue polls, awaitCall and awaitPacket alike; when
     * a wait runs out, the test fails or gets null.
     */
    private static final long WAIT = 5000;

    /** The service's side: every call of the stacks, by name and arguments. */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    /**
     * Each stack StackProxy switches to, in order, as its listener announces it; a switch left
     * unread shifts what every later poll sees.
     */
    private final BlockingQueue<ProtocolStack> stacks = new LinkedBlockingQueue<>();
    /**
     * Null until a test creates one; while it is null, focus events that reach the service are
     * only recorded, not handled.
     */
    private AudioFocusManager audioFocusManager;
    /**
     * The call's name is in element 0 and its arguments follow, so the tests read arguments from
     * index 1 on.
     */
    private final FocusEventListener service = (FocusEventListener) Proxy.newProxyInstance(
            FocusEventListener.class.getClassLoader(), new Class<?>[] {FocusEventListener.class},
            (proxy, method, args) -> {
                // A proxy also routes equals, hashCode and toString through this handler;
                // answering them here keeps them out of the queue and stops hashCode from
                // returning null, which would fail on unboxing.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? (Object) 0 : "service";
                }
                // Hands a focus event from the stack straight on to the manager, so the head
                // unit's answer to an audio request reaches the app the way it would through the
                // service.
                if (method.getName().equals("onAudioFocusEvent") && audioFocusManager != null) {
                    audioFocusManager.handleFocusEvent((AudioFocusEvent) args[0]);
                }
                // A method without parameters gets null args, which gives a one-element record
                // holding only its name.
                final Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
                return null;
            });
    /**
     * Kept so tearDown can close the head unit's end after each test; it is null in tests that
     * never connect.
     */
    private HeadUnitStandIn headUnit;

    @After
    public void tearDown() throws Exception {
        // Runs after every test and, in the version test, also by hand between connections; the
        // disconnect makes StackProxy switch back, which the listener announces as a DefaultStack.
        StackProxy.getInstance().getCurrentStack().disconnect(false);
        if (headUnit != null) {
            headUnit.close();
        }
    }

    /**
     * The listener and the event delegate are set before the connected state, so neither the first
     * stack switch nor the calls made right after it are missed. The socket from the head unit's
     * connect() is wrapped as the network connection the stack reads and writes.
     */
    private void connect(HeadUnitStandIn standIn) throws Exception {
        headUnit = standIn;
        final StackProxy proxy = StackProxy.getInstance();
        proxy.setStackListener(stacks::add);
        proxy.getStackData().setEventDelegate(service);
        proxy.getStackData().setConnection(new NetworkConnection(new NetworkConfiguration(standIn.connect(), null)));
        proxy.getCurrentStack().setConnectedState(true);
    }

    /**
     * Takes calls off the queue until one with the given name appears and returns it. Calls with
     * other names are dropped, so a test must await calls in the order they are made. The deadline
     * is fixed once, so the five seconds cover all polls together, not each one.
     */
    private Object[] awaitCall(String name) throws InterruptedException {
        final long end = System.currentTimeMillis() + WAIT;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            final Object[] call = calls.poll(left, TimeUnit.MILLISECONDS);
            if (call != null && call[0].equals(name)) {
                return call;
            }
        }
        throw new AssertionError("the service was not called: " + name);
    }

    @Test
    public void headUnitVersionPicksTheStackAndTellsTheListener() throws Exception {
        // Version 1.2.5 gives the 1.2.x stack, and disconnecting puts the default stack back.
        connect(new HeadUnitStandIn(1, 2, 5));
        assertTrue(stacks.poll(WAIT, TimeUnit.MILLISECONDS) instanceof MySpinStackV12x);
        tearDown();
        assertTrue(stacks.poll(WAIT, TimeUnit.MILLISECONDS) instanceof DefaultStack);

        connect(new HeadUnitStandIn(1, 0, 3));
        assertTrue(stacks.poll(WAIT, TimeUnit.MILLISECONDS) instanceof MySpinStack10x);
        tearDown();
        // Drops the DefaultStack switch that this disconnect announces, and the clear below drops
        // the earlier onDeviceDisconnected calls, so the next awaits see only the 1.1.0
        // connection.
        stacks.poll(WAIT, TimeUnit.MILLISECONDS);
        calls.clear();

        // 1.1.x is not spoken: the connection is refused and the default stack comes back.
        connect(new HeadUnitStandIn(1, 1, 0));
        // A 1.1.0 stack is chosen first; its refusal shows up as onDeviceDisconnected with false,
        // followed by a switch back to the default stack.
        assertTrue(stacks.poll(WAIT, TimeUnit.MILLISECONDS) instanceof ProtocolStackV110);
        assertEquals(false, awaitCall("onDeviceDisconnected")[1]);
        assertTrue(stacks.poll(WAIT, TimeUnit.MILLISECONDS) instanceof DefaultStack);
    }

    @Test
    public void session12xPassesTouchKeyLaunchRequestAndFrames() throws Exception {
        connect(new HeadUnitStandIn(1, 2, 5));
        // The session has begun once the service hears onRuntimeBegins; the packet awaited next is
        // the one the assertion message names.
        awaitCall("onRuntimeBegins");
        assertNotNull("UTC time on runtime begin", headUnit.awaitPacket(68, WAIT));
        final ProtocolStack stack = StackProxy.getInstance().getCurrentStack();
        assertEquals(HeadUnitStandIn.SCREEN_WIDTH, stack.getClientDataBundle(0).getInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH"));

        // Element 0 of the first three arrays comes back as 0, x 100 and y 50, and sendTouch's
        // first argument, 1, comes back as the fifth argument.
        headUnit.sendTouch(1, 100, 50);
        final Object[] touch = awaitCall("onFocusRegionsChanged");
        assertEquals(0, ((int[]) touch[1])[0]);
        assertEquals(100, ((int[]) touch[2])[0]);
        assertEquals(50, ((int[]) touch[3])[0]);
        assertEquals(1, touch[5]);

        headUnit.sendSoftKey(1, 2);
        final Object[] key = awaitCall("onKeyEvent");
        // The key code and event type the service received map back to 1.
        assertEquals(1, stack.mapSoftKey((Integer) key[1], (Integer) key[2]));

        headUnit.sendAppLaunchRequest("com.example.navigation");
        assertEquals("com.example.navigation", ((DirectAppStartRequest) awaitCall("addPendingDirectAppStartRequest")[1]).getAppId());

        // The phone's voice key goes to the head unit as a key of its custom data.
        stack.keyPressed(231);
        byte[] phoneKey;
        // Reads packets of type 68 until one has 5 at index 5, skipping others such as the time
        // packet from runtime begin; key code 231 must then be the last byte, compared as (byte)
        // 231.
        do {
            phoneKey = headUnit.awaitPacket(68, WAIT);
        } while (phoneKey != null && phoneKey[5] != 5);
        assertEquals((byte) 231, phoneKey[phoneKey.length - 1]);

        final byte[] frame = {1, 2, 3, 4, 5, 6};
        // Only the first 4 of the 6 bytes are sent, because the length argument cuts the frame, so
        // the payload is {1, 2, 3, 4}.
        stack.sendBitmap(0, frame, 4);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, HeadUnitStandIn.payload(headUnit.awaitPacket(26, WAIT)));
    }

    @Test
    public void session10xPassesTouchKeyAndFrames() throws Exception {
        connect(new HeadUnitStandIn(1, 0, 3));
        awaitCall("onRuntimeBegins");
        final ProtocolStack stack = StackProxy.getInstance().getCurrentStack();

        // Same touch checks as for 1.2.x, with x 30 and y 40; here the fifth argument is not
        // checked.
        headUnit.sendTouch(1, 30, 40);
        final Object[] touch = awaitCall("onFocusRegionsChanged");
        assertEquals(0, ((int[]) touch[1])[0]);
        assertEquals(30, ((int[]) touch[2])[0]);
        assertEquals(40, ((int[]) touch[3])[0]);

        headUnit.sendSoftKey(2, 1);
        final Object[] key = awaitCall("onKeyEvent");
        assertEquals(1, stack.mapSoftKey((Integer) key[1], (Integer) key[2]));

        // A packet the transport cuts inside its header still arrives whole.
        final SoftKeyEventPacket cut = new SoftKeyEventPacket();
        cut.keyCode = 2;
        cut.eventType = 3;
        // The packet is split after its third byte, inside its header, so the stack must join both
        // pieces before parsing; event type 3 then comes back as the second argument of
        // onKeyEvent.
        headUnit.sendInTwoPieces(cut, 3);
        assertEquals(3, awaitCall("onKeyEvent")[2]);

        final byte[] frame = {9, 8, 7};
        // With 0 as the last argument the whole three-byte frame arrives, unlike the length 4 that
        // cut the 1.2.x frame.
        stack.sendBitmap(0, frame, 0);
        assertArrayEquals(frame, HeadUnitStandIn.payload(headUnit.awaitPacket(130, WAIT)));
    }

    @Test
    public void audioFocusRequestGoesToTheHeadUnitAndItsAnswerToTheApp() throws Exception {
        connect(new HeadUnitStandIn(1, 2, 5));
        awaitCall("onRuntimeBegins");
        // Created only after onRuntimeBegins, once the 1.2.x stack is current; setting the field
        // also switches on the proxy's forwarding of focus events.
        audioFocusManager = AudioFocusManager.create(service, StackProxy.getInstance());
        audioFocusManager.onConnected();
        final AppId app = new AppId("com.example.music", 42);

        audioFocusManager.handleAudioControl(app, AudioControl.Request, AudioType.Main);

        // The request packet carries the audio type at index 5 and the start action at index 6.
        final byte[] request = headUnit.awaitPacket(75, WAIT);
        assertNotNull(request);
        assertEquals(AudioType.Main.getValue(), request[5]);
        assertEquals(AudioRequest.Action.Start.getValue(), request[6]);
        // The head unit's answer comes back through the proxy to the manager, which tells this app
        // OPENED for the Main type.
        final Object[] told = awaitCall("sendMessageToClient");
        assertEquals(app, told[1]);
        final Message message = (Message) told[2];
        assertEquals(4, message.what);
        assertEquals(FocusState.OPENED.getValue(), message.getData().getInt("KEY_AUDIO_STATUS"));
        assertEquals(AudioType.Main.getValue(), message.getData().getInt("KEY_AUDIO_TYPE"));
    }

    @Test
    public void audioFocusRules() throws Exception {
        // No head unit is connected here; focus events are fed to the manager by hand, so the head
        // unit's side is played by the test itself.
        audioFocusManager = AudioFocusManager.create(service, StackProxy.getInstance());
        audioFocusManager.onConnected();
        final AppId app = new AppId("com.example.music", 7);

        // An answer nobody waits for changes nothing.
        audioFocusManager.handleFocusEvent(new AudioFocusEvent(11, AudioType.Undefined, FocusState.OPENED.getValue()));
        // An immediate poll finds nothing, so an answer with no pending request led to no call of
        // the service.
        assertNull(calls.poll());

        // Opened by the head unit's answer; asking again is answered at once.
        audioFocusManager.handleAudioControl(app, AudioControl.Request, AudioType.Announcement);
        audioFocusManager.handleFocusEvent(new AudioFocusEvent(21, AudioType.Undefined, FocusState.OPENED.getValue()));
        assertEquals(FocusState.OPENED.getValue(), ((Message) awaitCall("sendMessageToClient")[2]).getData().getInt("KEY_AUDIO_STATUS"));
        // A second request for the same open channel gets OPENED without any focus event in
        // between.
        audioFocusManager.handleAudioControl(app, AudioControl.Request, AudioType.Announcement);
        assertEquals(FocusState.OPENED.getValue(), ((Message) awaitCall("sendMessageToClient")[2]).getData().getInt("KEY_AUDIO_STATUS"));

        // The head unit suspends the channel on its own: the app is told.
        audioFocusManager.handleAudioRequest(0, AudioType.Announcement, AudioRequest.Suspend);
        assertEquals(FocusState.SUSPENDED.getValue(), ((Message) awaitCall("sendMessageToClient")[2]).getData().getInt("KEY_AUDIO_STATUS"));

        // The head unit opens a channel for its own streams: the apps holding channels hear its type.
        audioFocusManager.handleAudioRequest(0, AudioType.Main, AudioRequest.Open);
        // In this case the app hears the head unit's type under KEY_AUDIO_TYPE_RESPONSE rather
        // than a status.
        assertEquals(AudioType.Main.getValue(), ((Message) awaitCall("sendMessageToClient")[2]).getData().getInt("KEY_AUDIO_TYPE_RESPONSE"));

        // A refused request is told as rejected, with a failure code.
        audioFocusManager.handleAudioControl(app, AudioControl.Request, AudioType.Phone);
        // A REJECTED answer to the pending Phone request is passed on with the Failure result code
        // next to the status.
        audioFocusManager.handleFocusEvent(new AudioFocusEvent(30, AudioType.Undefined, FocusState.REJECTED.getValue()));
        final Message rejected = (Message) awaitCall("sendMessageToClient")[2];
        assertEquals(FocusState.REJECTED.getValue(), rejected.getData().getInt("KEY_AUDIO_STATUS"));
        assertEquals(AppLinkResponse.Failure.getValue(), rejected.getData().getInt("KEY_AUDIO_REQUEST_RESULT_CODE"));
    }

    @Test
    public void headUnitHangingInTheInitPhaseIsDisconnected() throws Exception {
        final HeadUnitStandIn standIn = new HeadUnitStandIn(1, 2, 5);
        // With options withheld, the 1.2.x stack is still chosen but never leaves its init phase.
        standIn.setSendOptions(false);
        connect(standIn);
        assertTrue(stacks.poll(WAIT, TimeUnit.MILLISECONDS) instanceof MySpinStackV12x);
        // Moves Robolectric's clock on by 2.5 seconds without real waiting; the test expects this
        // to pass the init-phase limit, after which the stack disconnects with false and the
        // default stack returns.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        assertEquals(false, awaitCall("onDeviceDisconnected")[1]);
        assertTrue(stacks.poll(WAIT, TimeUnit.MILLISECONDS) instanceof DefaultStack);
    }
}
