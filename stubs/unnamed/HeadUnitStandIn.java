package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for the car's head unit at the other end of the packet protocol (a device that can't
 * be had). It listens on this machine's loopback, and the phone's socket to it is handed to the
 * service as the network connection. It speaks the packet codecs the stacks use: it announces
 * its protocol version (packet 1), and when the phone's stack tells it the init phase began
 * (server state 2/1) it sends its options (11: name, screen size, compression, pixel format,
 * capabilities) and the end of its init (12). In the runtime it sends what a test or the start
 * command asks for (touches, keys, an app launch request), answers each audio focus request (75)
 * by granting it (59), and keeps every packet the phone sent for reading.
 * <p>
 * To run the app's session with it: {@code new HeadUnitStandIn(1, 2, 5).connect()} gives the
 * phone's socket; {@code NetworkConnectionStore.getInstance().setSocket(socket)} and the broadcast
 * {@code com.bosch.myspin.action.ON_DEVICE_DETECTED} (extra
 * {@code com.bosch.myspin.extra.NETWORK_DETECTED} true) start the service on it, as the
 * connection detector does. Or, as a head unit on the network, it announces itself by UDP
 * ({@link #announce}) and the phone's connection detector connects to it.
 */
public class HeadUnitStandIn {

    private static final String TAG = "HeadUnitStandIn";
    /** The head unit's screen and capabilities (phone call, route guidance, position, audio, PTT). */
    public static final int SCREEN_WIDTH = 800;
    public static final int SCREEN_HEIGHT = 480;
    public static final int CAPABILITIES = 0x1f;

    private final int major;
    private final int minor;
    private final int patch;
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private volatile boolean sendOptions = true;
    private volatile int screenWidth = SCREEN_WIDTH;
    private volatile int screenHeight = SCREEN_HEIGHT;
    private volatile int capabilities = CAPABILITIES;
    private Socket socket;
    private OutputStream out;

    public HeadUnitStandIn(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /** Makes the head unit stop after its version, as one that hangs in the init phase. */
    public void setSendOptions(boolean sendOptions) {
        this.sendOptions = sendOptions;
    }

    /** The frame size the head unit asks for in its options (the default 800x480). */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** The capabilities the head unit sends in its options (0x40: a two-wheeler's). */
    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Opens the link on the loopback and announces the version.
     *
     * @return the phone's end of the link
     */
    public Socket connect() throws IOException {
        final Socket phoneSide;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            phoneSide = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            socket = server.accept();
        }
        start();
        return phoneSide;
    }

    /**
     * Announces itself on the network as a head unit does: its address and identification (the
     * head unit that the detector's config names, of this version) go to the UDP port on the
     * loopback every 100 ms until the phone connects (ten seconds at most); then it announces the
     * version on the link.
     */
    public void announce(int udpPort) throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             DatagramSocket udp = new DatagramSocket()) {
            final byte[] announcement = ("{\"hostname\":\"" + server.getInetAddress().getHostAddress()
                    + "\",\"port\":" + server.getLocalPort() + ",\"version\":1,\"identification\":{"
                    + "\"manufacturer\":\"Car\",\"model\":\"Head unit\",\"vendor\":\"Car\",\"version\":\""
                    + major + "." + minor + "." + patch + "\"}}").getBytes(StandardCharsets.UTF_8);
            server.setSoTimeout(100);
            for (int tries = 1; socket == null; tries++) {
                udp.send(new DatagramPacket(announcement, announcement.length, InetAddress.getLoopbackAddress(), udpPort));
                try {
                    socket = server.accept();
                } catch (SocketTimeoutException e) {
                    if (tries == 100) {
                        throw e;
                    }
                }
            }
        }
        start();
    }

    private void start() throws IOException {
        out = socket.getOutputStream();
        final Thread reader = new Thread(this::readLoop, "HeadUnitStandIn reader");
        reader.setDaemon(true);
        reader.start();
        final PacketClientProtocolVersion version = new PacketClientProtocolVersion();
        version.clientInfo.major.setValue(major);
        version.clientInfo.minor.setValue(minor);
        version.clientInfo.patch.setValue(patch);
        send(version);
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    /** @return the next packet of the given type the phone sent (the whole packet), or null. */
    public byte[] awaitPacket(int type, long timeoutMillis) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMillis;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            final byte[] packet = received.poll(left, TimeUnit.MILLISECONDS);
            if (packet != null && (packet[0] & 0xFF) == type) {
                return packet;
            }
        }
        return null;
    }

    /** @return the payload of a packet the phone sent (what follows the five byte header). */
    public static byte[] payload(byte[] packet) {
        return Arrays.copyOfRange(packet, SecureChannelHandler.HEADER_SIZE, packet.length);
    }

    /**
     * @return the pixels of a frame the phone sent (packet 26) as the options ask for them: RGB 565,
     * deflated (ZLIB), of the given size
     */
    public static Bitmap decodeFrame(byte[] packet, int width, int height) throws DataFormatException {
        final Inflater inflater = new Inflater();
        inflater.setInput(payload(packet));
        final ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        final byte[] chunk = new byte[8192];
        while (!inflater.finished()) {
            pixels.write(chunk, 0, inflater.inflate(chunk));
        }
        final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(pixels.toByteArray()));
        return frame;
    }

    /** A touch at one place: the touch type (1 down, 2 up, 3 move) and its place. */
    public void sendTouch(int touchType, int x, int y) throws IOException {
        if (major == 1 && minor == 0) {
            final TouchEventPacket touch = new TouchEventPacket();
            final TouchItem item = new TouchItem();
            item.id = touchType;
            item.x.value = x;
            item.y.value = y;
            item.size.value = 1;
            touch.touchList.header.count = 1;
            touch.touchList.items = new TouchItem[] {item};
            send(touch);
        } else {
            final PacketType33 touch = new PacketType33();
            final RectangleData rectangle = new RectangleData();
            rectangle.index = touchType;
            rectangle.left.setValue(x);
            rectangle.top.setValue(y);
            rectangle.width.setValue(1);
            touch.rectangleList.count.setValue(1);
            touch.rectangleList.entries = new RectangleData[] {rectangle};
            send(touch);
        }
    }

    /** A soft key: its code and the event (1 pressed, 2 released). */
    public void sendSoftKey(int key, int event) throws IOException {
        if (major == 1 && minor == 0) {
            final SoftKeyEventPacket packet = new SoftKeyEventPacket();
            packet.keyCode = key;
            packet.eventType = event;
            send(packet);
        } else {
            final PacketSoftkeyEvent packet = new PacketSoftkeyEvent();
            packet.softkey = key;
            packet.state = event;
            send(packet);
        }
    }

    /** Asks the phone to show an app (1.2.x). */
    public void sendAppLaunchRequest(String packageName) throws IOException {
        final PacketType73 request = new PacketType73();
        request.packageName = new StringValue(packageName);
        send(request);
    }

    /** Tells the phone the head unit's Bluetooth address (1.2.x custom string data, key 1). */
    public void sendBluetoothAddress(String address) throws IOException {
        final java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        new StringValue(address).write(new PacketDataWriter(data));
        final PacketType67 packet = new PacketType67();
        packet.eventType = 1;
        packet.key.value = 1;
        packet.data = data.toByteArray();
        packet.length.value = packet.data.length;
        send(packet);
    }

    /**
     * A key of the head unit's focus control (1.2.x custom key data): its code (20 the knob
     * clockwise, 21 counter-clockwise, ...) and the action (1 pressed, 2 released, 4 clicked).
     */
    public void sendFocusKey(int code, int action) throws IOException {
        final java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        final PacketDataWriter writer = new PacketDataWriter(data);
        new Int8Value(code).write(writer);
        new Int32Value().write(writer);
        final PacketType67 packet = new PacketType67();
        packet.eventType = 5;
        packet.key.value = (short) action;
        packet.data = data.toByteArray();
        packet.length.value = packet.data.length;
        send(packet);
    }

    public synchronized void send(Packet packet) throws IOException {
        final byte[] bytes = Packet.encode(packet);
        out.write(bytes, 0, packet.getLength());
        out.flush();
    }

    public synchronized void send(Packet3 packet) throws IOException {
        final byte[] bytes = Packet3.serialize(packet);
        out.write(bytes, 0, packet.getPayloadLength());
        out.flush();
    }

    /** Sends a packet in two writes a moment apart, as a transport may cut it. */
    public synchronized void sendInTwoPieces(Packet3 packet, int firstPieceLength) throws IOException, InterruptedException {
        final byte[] bytes = Arrays.copyOf(Packet3.serialize(packet), packet.getPayloadLength());
        out.write(bytes, 0, firstPieceLength);
        out.flush();
        Thread.sleep(50);
        out.write(bytes, firstPieceLength, bytes.length - firstPieceLength);
        out.flush();
    }

    private void readLoop() {
        try {
            final InputStream in = socket.getInputStream();
            final byte[] header = new byte[SecureChannelHandler.HEADER_SIZE];
            while (readFully(in, header)) {
                final int length = SecureChannelHandler.HEADER_SIZE + ((header[1] & 0xFF)
                        | (header[2] & 0xFF) << 8 | (header[3] & 0xFF) << 16 | (header[4] & 0xFF) << 24);
                final byte[] packet = Arrays.copyOf(header, length);
                if (!readFully(in, packet, SecureChannelHandler.HEADER_SIZE)) {
                    break;
                }
                received.add(packet);
                answer(packet);
            }
        } catch (IOException e) {
            Log.i(TAG, "link ended: " + e.getMessage());
        }
    }

    private void answer(byte[] packet) throws IOException {
        final int type = packet[0] & 0xFF;
        if (type == 36 && packet[5] == RuntimeStateMachine.SERVER_STATE_PHASE
                && payloadInt(packet, 1) == RuntimeStateMachine.STATE_INIT && sendOptions) {
            final PacketClientProtocolOptions options = new PacketClientProtocolOptions();
            options.name = new StringValue("Head unit stand-in");
            options.width.setValue(screenWidth);
            options.height.setValue(screenHeight);
            options.compressionType = 2;
            options.pixelFormat = 2;
            options.pixelEndianness = 2;
            options.capabilities.setValue(capabilities);
            send(options);
            send(new Packet3.PacketType12());
        } else if (type == 75) {
            final PacketType822 request = new PacketType822();
            request.readFrom(new PacketDataReader(new ByteArrayInputStream(packet)));
            final PacketType59 response = new PacketType59();
            response.componentId.setValue(request.requestId.getValue());
            response.status = request.focusState == AudioRequest.Action.Start.getValue()
                    ? ResponseStatus.Opened.getValue() : ResponseStatus.Closed.getValue();
            response.response = AppLinkResponse.Success.getValue();
            send(response);
        }
    }

    private static int payloadInt(byte[] packet, int offset) {
        final int at = SecureChannelHandler.HEADER_SIZE + offset;
        return (packet[at] & 0xFF) | (packet[at + 1] & 0xFF) << 8 | (packet[at + 2] & 0xFF) << 16
                | (packet[at + 3] & 0xFF) << 24;
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        return readFully(in, buffer, 0);
    }

    private static boolean readFully(InputStream in, byte[] buffer, int from) throws IOException {
        int at = from;
        while (at < buffer.length) {
            final int read = in.read(buffer, at, buffer.length - at);
            if (read < 0) {
                return false;
            }
            at += read;
        }
        return true;
    }
}
