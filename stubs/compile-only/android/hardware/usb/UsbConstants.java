package android.hardware.usb;

/**
 * COMPILE-ONLY copy of the framework's android.hardware.usb.UsbConstants (android-all 15, SDK 35):
 * its 33 constants plus USB_RECIP_INTERFACE, which UsbDriver's SET_INTERFACE request uses but the
 * framework class lacks. All members are compile-time constants, so
 * javac inlines them; the build deletes this class from target/classes after compiling, and at run
 * time the real framework class is the only UsbConstants.
 */
public final class UsbConstants {
    /** The standard USB "recipient = interface" bit of bmRequestType (USB 2.0 §9.3). */
    public static final int USB_RECIP_INTERFACE = 0x01;

    public static final int USB_ENDPOINT_DIR_MASK = 128;
    public static final int USB_DIR_OUT = 0;
    public static final int USB_DIR_IN = 128;
    public static final int USB_ENDPOINT_NUMBER_MASK = 15;
    public static final int USB_ENDPOINT_XFERTYPE_MASK = 3;
    public static final int USB_ENDPOINT_XFER_CONTROL = 0;
    public static final int USB_ENDPOINT_XFER_ISOC = 1;
    public static final int USB_ENDPOINT_XFER_BULK = 2;
    public static final int USB_ENDPOINT_XFER_INT = 3;
    public static final int USB_TYPE_MASK = 96;
    public static final int USB_TYPE_STANDARD = 0;
    public static final int USB_TYPE_CLASS = 32;
    public static final int USB_TYPE_VENDOR = 64;
    public static final int USB_TYPE_RESERVED = 96;
    public static final int USB_CLASS_PER_INTERFACE = 0;
    public static final int USB_CLASS_AUDIO = 1;
    public static final int USB_CLASS_COMM = 2;
    public static final int USB_CLASS_HID = 3;
    public static final int USB_CLASS_PHYSICA = 5;
    public static final int USB_CLASS_STILL_IMAGE = 6;
    public static final int USB_CLASS_PRINTER = 7;
    public static final int USB_CLASS_MASS_STORAGE = 8;
    public static final int USB_CLASS_HUB = 9;
    public static final int USB_CLASS_CDC_DATA = 10;
    public static final int USB_CLASS_CSCID = 11;
    public static final int USB_CLASS_CONTENT_SEC = 13;
    public static final int USB_CLASS_VIDEO = 14;
    public static final int USB_CLASS_WIRELESS_CONTROLLER = 224;
    public static final int USB_CLASS_MISC = 239;
    public static final int USB_CLASS_APP_SPEC = 254;
    public static final int USB_CLASS_VENDOR_SPEC = 255;
    public static final int USB_INTERFACE_SUBCLASS_BOOT = 1;
    public static final int USB_SUBCLASS_VENDOR_SPEC = 255;

    public UsbConstants() {
    }
}
