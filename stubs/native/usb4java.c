/*
 * Stand-in for usb4java's native library, libusb4java.so with libusb in it (see stubs/ in the
 * README). usb4java loads it as the class-path resource org/usb4java/<platform>/libusb4java.so, so
 * this one must come before the real native jar. Only the native methods this library's jobs reach,
 * with the JNI names of usb4java 1.3.0. Its devices are those of devices.h: bulk OUT endpoint 0x01
 * keeps the bytes, bulk IN endpoint 0x81 hands them back. As usb4java does, it refuses a data
 * buffer that is not direct and writes the transferred count only into a direct one.
 */
#include <jni.h>
#include <stdint.h>
#include "devices.h"

#define LIBUSB_ERROR_NO_DEVICE -4
#define LIBUSB_ERROR_NOT_FOUND -5
#define LIBUSB_ERROR_TIMEOUT -7

struct device_descriptor {
    uint8_t bLength;
    uint8_t bDescriptorType;
    uint16_t bcdUSB;
    uint8_t bDeviceClass;
    uint8_t bDeviceSubClass;
    uint8_t bDeviceProtocol;
    uint8_t bMaxPacketSize0;
    uint16_t idVendor;
    uint16_t idProduct;
    uint16_t bcdDevice;
    uint8_t iManufacturer;
    uint8_t iProduct;
    uint8_t iSerialNumber;
    uint8_t bNumConfigurations;
};

static int default_context_ready;

static void throw_new(JNIEnv *env, const char *class_name, const char *message)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, class_name), message);
}

static jfieldID field(JNIEnv *env, jobject object, const char *name, const char *signature)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), name, signature);
}

static jlong get_pointer(JNIEnv *env, jobject object, const char *name)
{
    return (*env)->GetLongField(env, object, field(env, object, name, "J"));
}

static void set_pointer(JNIEnv *env, jobject object, const char *name, jlong value)
{
    (*env)->SetLongField(env, object, field(env, object, name, "J"), value);
}

/* A Device or DeviceHandle holds its device's slot plus one; 0 is none. */
static int slot_of(JNIEnv *env, jobject object, const char *name)
{
    if (object == NULL) {
        throw_new(env, "java/lang/NullPointerException", "device must not be null");
        return -1;
    }
    return (int) get_pointer(env, object, name) - 1;
}

static struct device_descriptor *descriptor_of(JNIEnv *env, jobject descriptor)
{
    jobject buffer = (*env)->GetObjectField(env, descriptor,
            field(env, descriptor, "deviceDescriptorBuffer", "Ljava/nio/ByteBuffer;"));
    return (*env)->GetDirectBufferAddress(env, buffer);
}

JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_init(JNIEnv *env, jclass cls, jobject context)
{
    if (context == NULL) {
        default_context_ready = 1;
    } else {
        set_pointer(env, context, "contextPointer", 1);
    }
    return 0;
}

JNIEXPORT void JNICALL Java_org_usb4java_LibUsb_exit(JNIEnv *env, jclass cls, jobject context)
{
    if (context == NULL) {
        default_context_ready = 0;
    } else {
        set_pointer(env, context, "contextPointer", 0);
    }
}

JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_getDeviceList(JNIEnv *env, jclass cls, jobject context,
        jobject list)
{
    int *slots;
    int count;

    if (context == NULL ? !default_context_ready : get_pointer(env, context, "contextPointer") == 0) {
        throw_new(env, "java/lang/IllegalStateException",
                context == NULL ? "Default context is not initialized" : "Context is not initialized");
        return 0;
    }
    slots = malloc(STUB_MAX_DEVICES * sizeof *slots);
    count = stub_list_devices(slots);
    set_pointer(env, list, "deviceListPointer", (jlong) (intptr_t) slots);
    (*env)->SetIntField(env, list, field(env, list, "size", "I"), count);
    return count;
}

JNIEXPORT jobject JNICALL Java_org_usb4java_DeviceList_get(JNIEnv *env, jobject list, jint index)
{
    int *slots = (int *) (intptr_t) get_pointer(env, list, "deviceListPointer");
    jclass device_class = (*env)->FindClass(env, "org/usb4java/Device");
    jobject device = (*env)->NewObject(env, device_class,
            (*env)->GetMethodID(env, device_class, "<init>", "()V"));

    set_pointer(env, device, "devicePointer", slots[index] + 1);
    return device;
}

JNIEXPORT void JNICALL Java_org_usb4java_LibUsb_freeDeviceList(JNIEnv *env, jclass cls, jobject list,
        jboolean unrefDevices)
{
    free((int *) (intptr_t) get_pointer(env, list, "deviceListPointer"));
    set_pointer(env, list, "deviceListPointer", 0);
    (*env)->SetIntField(env, list, field(env, list, "size", "I"), 0);
}

JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_deviceDescriptorStructSize(JNIEnv *env, jclass cls)
{
    return sizeof(struct device_descriptor);
}

JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_getDeviceDescriptor(JNIEnv *env, jclass cls, jobject device,
        jobject descriptor)
{
    int slot = slot_of(env, device, "devicePointer");
    struct device_descriptor filled = { sizeof filled, 1, 0x0200, 0, 0, 0, 64,
            0, 0, 0x0100, 1, 2, 3, 1 };

    if (slot < 0) {
        return 0;
    }
    filled.idVendor = stub_devices[slot].vendor_id;
    filled.idProduct = stub_devices[slot].product_id;
    *descriptor_of(env, descriptor) = filled;
    return 0;
}

JNIEXPORT jshort JNICALL Java_org_usb4java_DeviceDescriptor_idVendor(JNIEnv *env, jobject descriptor)
{
    return (jshort) descriptor_of(env, descriptor)->idVendor;
}

JNIEXPORT jshort JNICALL Java_org_usb4java_DeviceDescriptor_idProduct(JNIEnv *env, jobject descriptor)
{
    return (jshort) descriptor_of(env, descriptor)->idProduct;
}

JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_open(JNIEnv *env, jclass cls, jobject device, jobject handle)
{
    int slot = slot_of(env, device, "devicePointer");

    if (slot < 0) {
        return 0;
    }
    if (!stub_is_attached(slot)) {
        return LIBUSB_ERROR_NO_DEVICE;
    }
    set_pointer(env, handle, "deviceHandlePointer", slot + 1);
    return 0;
}

JNIEXPORT void JNICALL Java_org_usb4java_LibUsb_close(JNIEnv *env, jclass cls, jobject handle)
{
    set_pointer(env, handle, "deviceHandlePointer", 0);
}

/* The board has interface 0 alone. */
JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_claimInterface(JNIEnv *env, jclass cls, jobject handle,
        jint iface)
{
    return iface == 0 ? 0 : LIBUSB_ERROR_NOT_FOUND;
}

JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_releaseInterface(JNIEnv *env, jclass cls, jobject handle,
        jint iface)
{
    return iface == 0 ? 0 : LIBUSB_ERROR_NOT_FOUND;
}

JNIEXPORT jint JNICALL Java_org_usb4java_LibUsb_bulkTransfer(JNIEnv *env, jclass cls, jobject handle,
        jbyte endpoint, jobject data, jobject transferred, jlong timeout)
{
    int slot = slot_of(env, handle, "deviceHandlePointer");
    unsigned char *bytes = data == NULL ? NULL : (*env)->GetDirectBufferAddress(env, data);
    size_t count;

    if (slot < 0) {
        return 0;
    }
    if (bytes == NULL) {
        throw_new(env, "java/lang/IllegalArgumentException", "data must be a direct buffer");
        return 0;
    }
    if (transferred == NULL) {
        throw_new(env, "java/lang/NullPointerException", "transferred must not be null");
        return 0;
    }
    if ((unsigned char) endpoint == 0x01) {
        count = stub_keep(slot, bytes, (size_t) (*env)->GetDirectBufferCapacity(env, data));
    } else if ((unsigned char) endpoint == 0x81) {
        count = stub_take(slot, bytes, (size_t) (*env)->GetDirectBufferCapacity(env, data));
        if (count == 0) {
            return LIBUSB_ERROR_TIMEOUT;
        }
    } else {
        return LIBUSB_ERROR_NOT_FOUND;
    }
    if ((*env)->GetDirectBufferAddress(env, transferred) != NULL) {
        /* Through the buffer's own put, which keeps its byte order. */
        (*env)->CallObjectMethod(env, transferred, (*env)->GetMethodID(env,
                (*env)->GetObjectClass(env, transferred), "put", "(II)Ljava/nio/IntBuffer;"), 0, (jint) count);
    }
    return 0;
}

JNIEXPORT jstring JNICALL Java_org_usb4java_LibUsb_strError(JNIEnv *env, jclass cls, jint code)
{
    switch (code) {
    case 0:
        return (*env)->NewStringUTF(env, "Success");
    case LIBUSB_ERROR_NO_DEVICE:
        return (*env)->NewStringUTF(env, "No such device");
    case LIBUSB_ERROR_NOT_FOUND:
        return (*env)->NewStringUTF(env, "Entity not found");
    case LIBUSB_ERROR_TIMEOUT:
        return (*env)->NewStringUTF(env, "Operation timed out");
    default:
        return (*env)->NewStringUTF(env, "Other error");
    }
}
