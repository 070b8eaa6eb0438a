/*
 * Stand-in for the native hidapi library, libhidapi.so (see stubs/ in the README), which hid4java
 * loads through JNA; put its folder in the system property jna.library.path. Only the functions
 * hid4java reaches on this library's jobs, with hidapi's signatures. Its devices are those of
 * devices.h: hid_write keeps a report without its leading report-ID byte, and hid_read_timeout
 * hands the kept bytes back, 0 when none wait.
 */
#include <wchar.h>
#include "devices.h"

struct hid_device_info {
    char *path;
    unsigned short vendor_id;
    unsigned short product_id;
    wchar_t *serial_number;
    unsigned short release_number;
    wchar_t *manufacturer_string;
    wchar_t *product_string;
    unsigned short usage_page;
    unsigned short usage;
    int interface_number;
    struct hid_device_info *next;
};

typedef struct hid_device_ {
    int slot;
} hid_device;

int hid_init(void)
{
    return 0;
}

int hid_exit(void)
{
    return 0;
}

struct hid_device_info *hid_enumerate(unsigned short vendor_id, unsigned short product_id)
{
    int attached[STUB_MAX_DEVICES];
    int count = stub_list_devices(attached);
    struct hid_device_info *first = NULL;
    struct hid_device_info **link = &first;
    int i;

    for (i = 0; i < count; i++) {
        struct stub_device *device = &stub_devices[attached[i]];
        struct hid_device_info *info;
        if ((vendor_id != 0 && vendor_id != device->vendor_id)
                || (product_id != 0 && product_id != device->product_id)) {
            continue;
        }
        info = calloc(1, sizeof *info);
        info->path = malloc(16);
        snprintf(info->path, 16, "stub:%d", attached[i]);
        info->vendor_id = device->vendor_id;
        info->product_id = device->product_id;
        *link = info;
        link = &info->next;
    }
    return first;
}

void hid_free_enumeration(struct hid_device_info *devices)
{
    while (devices != NULL) {
        struct hid_device_info *next = devices->next;
        free(devices->path);
        free(devices);
        devices = next;
    }
}

hid_device *hid_open_path(const char *path)
{
    hid_device *device;
    int slot;

    if (sscanf(path, "stub:%d", &slot) != 1 || !stub_is_attached(slot)) {
        return NULL;
    }
    device = malloc(sizeof *device);
    device->slot = slot;
    return device;
}

void hid_close(hid_device *device)
{
    free(device);
}

int hid_write(hid_device *device, const unsigned char *data, size_t length)
{
    if (length < 1) {
        return -1;
    }
    stub_keep(device->slot, data + 1, length - 1);
    return (int) length;
}

int hid_read_timeout(hid_device *device, unsigned char *data, size_t length, int milliseconds)
{
    return (int) stub_take(device->slot, data, length);
}

const wchar_t *hid_error(hid_device *device)
{
    return NULL;
}
