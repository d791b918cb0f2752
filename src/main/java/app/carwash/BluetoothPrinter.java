/*
 * Manages one Bluetooth serial printer connection through static fields shared across the app.
 * init must run first: it stores the context and activity, loads the saved printer address and
 * name from LoginPrefs, and resolves the remote device. connectPrinter then opens an RFCOMM socket
 * to that device and keeps its output stream. The print methods write a mode-select command, left
 * alignment and the text to that stream, reconnecting once if the first write fails. Connection
 * failures reach the user as toasts, while print failures are only logged.
 */
package app.carwash;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import androidx.core.content.ContextCompat;

import app.printer.PrinterCommands;

public final class BluetoothPrinter {

  public static boolean active;

  public static String printerAddress;

  public static String printerName;

  public static OutputStream outputStream;

  public static BluetoothSocket socket;

  public static UUID serialPortUuid;

  public static BluetoothAdapter bluetoothAdapter;

  public static Context appContext;

  public static Activity activity;

  public static LoginPrefs printerPreferences;

  public static BluetoothDevice printerDevice;

  /**
   * Returns true only when it opens a new socket. When a socket is already connected it returns
   * false without doing anything, so false does not always mean the printer is unreachable. Needs
   * init to have set appContext, activity and printerDevice.
   */
  public static boolean connectPrinter() {
    if (!isConnected()) {
      try {
        // Serial Port Profile UUID
        serialPortUuid = UUID.fromString(
            "00001101-0000-1000-8000-00805f9b34fb");
        int currentApiVersion = Build.VERSION.SDK_INT;
        // From Android 12 the connect permission is checked at run time. Here 0 is
        // PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.S
            && ContextCompat.checkSelfPermission(
                   appContext,
                   "android.permission.BLUETOOTH_CONNECT")
                   != 0) {
          if (ContextCompat.checkSelfPermission(
                  appContext,
                  "android.permission.BLUETOOTH_CONNECT")
              == -1) {
            PermissionHelper.showPermissionDeniedDialog(
                activity, false);
          }
          Toast.makeText(
                   activity,
                   "Não foi possível conectar a impressora",
                   Toast
                       .LENGTH_SHORT)
              .show();
          return false;
        } else if (currentApiVersion
                >= Build.VERSION_CODES.M
            && currentApiVersion
                < Build.VERSION_CODES.S
            && ContextCompat.checkSelfPermission(
                   appContext,
                   "android.permission.ACCESS_COARSE_LOCATION")
                   != 0) {
          if (ContextCompat.checkSelfPermission(
                  appContext,
                  "android.permission.BLUETOOTH_CONNECT")
              == -1) {
            PermissionHelper.showPermissionDeniedDialog(
                activity, false);
          }
          Toast.makeText(
                   activity,
                   "Não foi possível conectar a impressora",
                   Toast
                       .LENGTH_SHORT)
              .show();
          return false;
        } else {
          // The socket is stored before connect, so if connect throws, the catch below runs and
          // socket keeps the unconnected socket, which isConnected then reports as false.
          socket = printerDevice
                  .createRfcommSocketToServiceRecord(serialPortUuid);
          socket.connect();
          outputStream = socket.getOutputStream();
          return true;
        }
      } catch (Exception e) {
        // A null name means init never loaded a printer, so the failure stays silent. An empty
        // name gets a generic message, and any other name is shown in the message.
        if (printerName == null) {
          return false;
        } else if (printerName.equals("")) {
          Toast.makeText(
                   activity,
                   "Erro ao conectar com a impressora.\n"
                       + "Verifique se ela está ligada",
                   Toast
                       .LENGTH_LONG)
              .show();
          return false;
        } else {
          String message = "Erro ao conectar com: "
                       + printerName
                       + "."
                       + "\n"
                       + "Verifique se a impressora está ligada";
          Toast.makeText(activity, message, Toast.LENGTH_LONG)
              .show();
          return false;
        }
      }
    }
    return false;
  }

  /**
   * Stores the context and activity on every call. It reloads the saved address only when none is
   * held or the held one is empty. With an address already held, it re-resolves the adapter and
   * device only when both are null. An empty saved MAC leaves the device unresolved.
   */
  public static void init(Context context, Activity activity) {
    appContext = context;
    BluetoothPrinter.activity = activity;
    if (printerPreferences == null) {
      printerPreferences = new LoginPrefs(context);
    }
    if (printerAddress == null) {
      if (printerPreferences.getPrinterMac().equals("")) {
        Toast.makeText(
                 BluetoothPrinter.activity,
                 "Impressora bluetooth não configurada",
                 Toast.LENGTH_SHORT)
            .show();
      } else {
        printerAddress = printerPreferences.getPrinterMac();
        // The name is read straight from the preferences key, defaulting to empty, and
        // connectPrinter uses it to pick its error message.
        printerName = printerPreferences.prefs.getString(
            "Nome impressora", "");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        printerDevice = bluetoothAdapter.getRemoteDevice(printerAddress);
      }
    } else if (printerAddress.equals("")) {
      if (printerPreferences.getPrinterMac().equals("")) {
        Toast.makeText(
                 BluetoothPrinter.activity,
                 "Impressora bluetooth não configurada",
                 Toast.LENGTH_SHORT)
            .show();
      } else {
        printerAddress = printerPreferences.getPrinterMac();
        printerName = printerPreferences.prefs.getString(
            "Nome impressora", "");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        printerDevice = bluetoothAdapter.getRemoteDevice(printerAddress);
      }
    } else if (bluetoothAdapter == null && printerDevice == null) {
      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      printerDevice = bluetoothAdapter.getRemoteDevice(printerAddress);
    }
  }

  /**
   * Writes ESC ! 8 (mode select), then PrinterCommands.ALIGN_LEFT, then the text in the default
   * charset. A failed first write closes the socket, reconnects once and retries; any other
   * failure is only logged.
   */
  public static void printForAppointment(String text) {
    try {
      // The socket must come from an earlier connectPrinter. A null socket throws here, and the
      // whole print falls to the catch.
      if (!socket.isConnected()) {
        connectPrinter();
      }
      byte[] printSettings = {
        27, 33, 8,
      };
      try {
        outputStream.write(printSettings);
      } catch (IOException e) {
        // Closing first makes isConnected false, so connectPrinter opens a new socket instead of
        // returning early.
        socket.close();
        connectPrinter();
        outputStream = socket.getOutputStream();
        outputStream.write(printSettings);
      }
      outputStream.write(PrinterCommands.ALIGN_LEFT);
      outputStream.write(text.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same sequence as printForAppointment but with ESC ! 3 as the mode command; no extra line feeds
   * follow the text.
   */
  public static void printIncome(String text) {
    try {
      if (!socket.isConnected()) {
        connectPrinter();
      }
      byte[] printSettings = {
        27, 33, 3,
      };
      try {
        outputStream.write(printSettings);
      } catch (IOException e) {
        socket.close();
        connectPrinter();
        outputStream = socket.getOutputStream();
        outputStream.write(printSettings);
      }
      outputStream.write(PrinterCommands.ALIGN_LEFT);
      outputStream.write(text.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void printReceipt(String printContent) {
    try {
      if (!socket.isConnected()) {
        connectPrinter();
      }
      // Appends four line feeds after the content, so blank lines follow the printed text.
      String printData =
          printContent + "\n\n\n"
          + "\n";
      byte[] printSettings = {
        27, 33, 8,
      };
      try {
        outputStream.write(printSettings);
      } catch (IOException e) {
        socket.close();
        connectPrinter();
        outputStream = socket.getOutputStream();
        outputStream.write(printSettings);
      }
      outputStream.write(PrinterCommands.ALIGN_LEFT);
      outputStream.write(printData.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the static socket once into a local and reports false while no socket has been created.
   */
  public static boolean isConnected() {
    BluetoothSocket currentSocket = socket;
    if (currentSocket != null) {
      return currentSocket.isConnected();
    }
    return false;
  }

  public static BluetoothSocket getSocket() {
    return socket;
  }
}
