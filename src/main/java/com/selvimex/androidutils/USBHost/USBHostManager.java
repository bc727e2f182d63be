/*
 * Writes a text string to a file on the first partition of the first attached USB mass-storage
 * device, using libaums. saveDataToUSB registers a permission receiver and stores the directory,
 * file name and text in fields, then discoverDevice picks the device. If permission is already
 * held, the file is written at once. Otherwise permission is requested, and usbReceiver resumes
 * the write when the grant broadcast arrives. setupDevice opens the device, the saveFile overloads
 * create the directory and file under the root and write the bytes, and the receiver is then
 * unregistered, so the fields must be set before discovery starts.
 */
package com.selvimex.androidutils.USBHost;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.partition.Partition;

import java.io.IOException;
import java.nio.ByteBuffer;

public class USBHostManager {
    /**
     * The same action string is used for the receiver's filter and for the PendingIntent in
     * discoverDevice, so the permission result reaches usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.selvimex.USB_PERMISSION";
    /**
     * Created eagerly when the class loads, so every caller shares one set of pending-write fields
     * and one device.
     */
    private static USBHostManager ourInstance = new USBHostManager();
    /**
     * Text to write. It is set by saveDataToUSB and read later by setupDevice, possibly from the
     * receiver callback.
     */
    String data;
    String fileName;
    String directoryName;
    /**
     * Chosen in discoverDevice. createDirectory and createFile read partitions from it, so init
     * must already have run on it.
     */
    private UsbMassStorageDevice device;

    private USBHostManager() {
    }

    public static USBHostManager getInstance() {
        return ourInstance;
    }


    /**
     * Listens for the permission broadcast. It is unregistered again after each save attempt.
     */
    public void registerUSBHost(Context context) {
        final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Does nothing when context is null, so no permission result will then be received.
        if (usbReceiver != null && filter != null && context != null)
            context.registerReceiver(usbReceiver, filter);
    }

    public void unRegisterUSBHost(Context context) {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not currently
        // registered.
        if (usbReceiver != null && context != null)
            context.unregisterReceiver(usbReceiver);
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // The write goes to the device chosen in discoverDevice, not to dev. Here dev only
                // has to be non-null.
                UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (dev != null) {
                        // call method to set up device communication
                        setupDevice(context);
                    }
                } else {
                    // A denied permission ends the attempt without writing anything.
                    unRegisterUSBHost(context);
                }
            }
        }
    };


    /**
     * Returns 0 when no mass-storage device is attached and 1 otherwise, even while permission is
     * still pending, so 1 means a device was found, not that the file was saved.
     */
    private int discoverDevice(android.app.Activity context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbMassStorageDevice[] storageDevices = UsbMassStorageDevice.getMassStorageDevices(context.getApplicationContext());
        if (storageDevices.length == 0) {
            System.out.println("jdoe USB Device not Connected...");
            unRegisterUSBHost(context);
            return 0;

        } else {
            // only the first mass storage device is used
            for (UsbMassStorageDevice storageDevice : storageDevices) {
                device = storageDevice;
                break;
            }

            // Reads the device from the intent that started the activity, which is set only when
            // that intent carried a USB device.
            UsbDevice usbDevice = (UsbDevice) context.getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (usbManager != null ) {
                // The write runs synchronously on this path, before discoverDevice returns.
                if (usbDevice != null && usbManager.hasPermission(usbDevice)) {
                    System.out.println("jdoe received usb device via intent");
                    if (device != null)
                        // call method to set up device communication
                        setupDevice(context);
                } else {
                    // Request code 0 and flags 0. The outcome arrives later as an
                    // ACTION_USB_PERMISSION broadcast handled by usbReceiver.
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
                            ACTION_USB_PERMISSION), 0);
                    usbManager.requestPermission(device.getUsbDevice(), pi);
                }
            }
            return 1;
        }
    }

    private void setupDevice(Context context) {
        try {
            // init must come before any partition access in saveFile. close runs only when init
            // and saveFile finish without an IOException.
            device.init();
            saveFile(context, directoryName, fileName, data);
            device.close();
        } catch (IOException e) {
            System.out.println("jdoe Error setting up device: " + e);
            unRegisterUSBHost(context);
        }
    }

    public UsbFile createDirectory(String dirName) {

        UsbFile newDir = null;

        try {
            // we always use the first partition of the device
            FileSystem currentFs = device.getPartitions().get(0).getFileSystem();
            UsbFile root = currentFs.getRootDirectory();
            newDir = root.createDirectory(dirName);
        } catch (Exception ex) {
            System.out.println("Error in creating directory" + ex);
        }
        return newDir;
    }

    public UsbFile createFile(String fileName) {

        UsbFile newFile = null;

        try {
            // we always use the first partition of the device
            FileSystem currentFs = device.getPartitions().get(0).getFileSystem();
            UsbFile root = currentFs.getRootDirectory();
            newFile = root.createFile(fileName);
        } catch (Exception e) {
            System.out.println("jdoe Error creating file: " + e);
        }
        return newFile;
    }

    public UsbFile createFile(UsbFile parent, String fileName) {

        UsbFile newFile = null;
        try {
            // A null parent throws inside the try, and the method returns null.
            newFile = parent.createFile(fileName);
        } catch (Exception e) {
            System.out.println("jdoe Error creating file 1: " + e);
        }
        return newFile;
    }

    public void saveFile(Context context, UsbFile file, String fileData) {

        try {
            // write the content to the file
            file.write(0, ByteBuffer.wrap(fileData.getBytes()));

        } catch (Exception ex) {
            System.out.println("Error in saving the Data to File: " + ex);
        } finally {
            try {
                file.close();
            } catch (Exception e) {
                System.out.println("Error in closing the File: " + e);
            }
            unRegisterUSBHost(context);
        }
    }


    /**
     * Places the file inside dirName when that directory can be created. Otherwise it falls back
     * to the root, e.g. ("logs", "a.txt") gives /logs/a.txt, or /a.txt if createDirectory returns
     * null. A null fileName writes nothing.
     */
    public void saveFile(Context context, String dirName, String fileName, String fileData) {

        UsbFile newDir = null;
        UsbFile newFile = null;
        if (dirName != null) {
            newDir = createDirectory(dirName);
        }

        if (newDir != null) {
            if (fileName != null) {
                newFile = createFile(newDir, fileName);
            }
        } else {
            if (fileName != null) {
                newFile = createFile(fileName);
            }
        }

        if (newFile != null)
            saveFile(context, newFile, fileData);
        else
            unRegisterUSBHost(context);

    }

    public int saveDataToUSB(android.app.Activity context, String dirName, String fileName, String fileData) {
        // Registering before discovery means the permission broadcast cannot arrive before the
        // receiver is in place.
        registerUSBHost(context);
        this.directoryName = dirName;
        // ".txt" is always appended, e.g. "report" becomes "report.txt". A null name becomes
        // "null.txt" through string concatenation.
        this.fileName = fileName+".txt";
        this.data = fileData;
        // The fields are set before this call because discoverDevice may write synchronously.
        return discoverDevice(context);

    }

}
