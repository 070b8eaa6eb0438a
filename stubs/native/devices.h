/*
 * Stand-in devices shared by the hidapi and usb4java stand-ins (see stubs/ in the README): there
 * is no USB bus here. The attached devices are the lines "VVVV:PPPP" (vendor:product, hex) of the
 * file named by the environment variable USB_STUB_DEVICES, read again at every listing, so adding
 * a line attaches a device and removing it detaches it. Each device is a loopback board: it keeps
 * the bytes written to it and hands them back on the next reads.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define STUB_MAX_DEVICES 16
#define STUB_BUFFER_SIZE 4096

struct stub_device {
    unsigned short vendor_id;
    unsigned short product_id;
    unsigned char pending[STUB_BUFFER_SIZE];
    size_t pending_length;
};

/* A device keeps its slot, and the bytes it holds, while it is detached. */
static struct stub_device stub_devices[STUB_MAX_DEVICES];
static int stub_slots_used;
static pthread_mutex_t stub_lock = PTHREAD_MUTEX_INITIALIZER;

static int stub_slot(unsigned int vendor_id, unsigned int product_id)
{
    int slot;
    for (slot = 0; slot < stub_slots_used; slot++) {
        if (stub_devices[slot].vendor_id == vendor_id && stub_devices[slot].product_id == product_id) {
            return slot;
        }
    }
    if (stub_slots_used == STUB_MAX_DEVICES) {
        return -1;
    }
    stub_devices[slot].vendor_id = (unsigned short) vendor_id;
    stub_devices[slot].product_id = (unsigned short) product_id;
    return stub_slots_used++;
}

/* Fills attached with the slots of the devices listed now and gives their count. */
static int stub_list_devices(int *attached)
{
    const char *name = getenv("USB_STUB_DEVICES");
    FILE *file = name == NULL ? NULL : fopen(name, "r");
    char line[64];
    unsigned int vendor_id, product_id;
    int count = 0;

    if (file == NULL) {
        return 0;
    }
    pthread_mutex_lock(&stub_lock);
    while (count < STUB_MAX_DEVICES && fgets(line, sizeof line, file) != NULL) {
        if (sscanf(line, "%x:%x", &vendor_id, &product_id) == 2) {
            attached[count] = stub_slot(vendor_id, product_id);
            if (attached[count] >= 0) {
                count++;
            }
        }
    }
    pthread_mutex_unlock(&stub_lock);
    fclose(file);
    return count;
}

static int stub_is_attached(int slot)
{
    int attached[STUB_MAX_DEVICES];
    int count = stub_list_devices(attached);
    while (count-- > 0) {
        if (attached[count] == slot) {
            return 1;
        }
    }
    return 0;
}

/* Keeps what room allows of data and gives how much was kept. */
static size_t stub_keep(int slot, const unsigned char *data, size_t length)
{
    struct stub_device *device = &stub_devices[slot];
    pthread_mutex_lock(&stub_lock);
    if (length > STUB_BUFFER_SIZE - device->pending_length) {
        length = STUB_BUFFER_SIZE - device->pending_length;
    }
    memcpy(device->pending + device->pending_length, data, length);
    device->pending_length += length;
    pthread_mutex_unlock(&stub_lock);
    return length;
}

/* Hands back up to length kept bytes and gives their count. */
static size_t stub_take(int slot, unsigned char *data, size_t length)
{
    struct stub_device *device = &stub_devices[slot];
    pthread_mutex_lock(&stub_lock);
    if (length > device->pending_length) {
        length = device->pending_length;
    }
    memcpy(data, device->pending, length);
    device->pending_length -= length;
    memmove(device->pending, device->pending + length, device->pending_length);
    pthread_mutex_unlock(&stub_lock);
    return length;
}
