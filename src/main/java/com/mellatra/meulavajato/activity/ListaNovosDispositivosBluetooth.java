/*
 * Runs a Bluetooth discovery scan, lists each reported device as a "name\naddress" row and returns
 * the tapped one to its caller. onCreate starts discovery and registers foundReceiver, which
 * appends one row per ACTION_FOUND broadcast. A tap splits the row at its first newline and
 * returns the address under a null key, with "nome" and "numero" extras. receiverRegistered lets
 * onDestroy unregister only when onCreate got as far as registering.
 */
package com.mellatra.meulavajato.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

public class ListaNovosDispositivosBluetooth extends ListActivity {

    public ArrayAdapter<String> devicesAdapter;

    private boolean receiverRegistered;

    public BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // ACTION_FOUND can be reported more than once for the same device, and
                // ArrayAdapter.add does not deduplicate, so the same device can get several rows.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Verifica na API devers a partir da 31 se a permissão Nearby Devices foi concedida
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // String concatenation turns a null name into "null", so a device with no name
                // appears as "null" followed by its address.
                devicesAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicesAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setListAdapter(devicesAdapter);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Verifica na API devers a partir da 31 se a permissão Nearby Devices foi concedida
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            // This return skips registering foundReceiver, so onDestroy leaves it alone.
            return;
        }

        // Cancels a scan already running so that startDiscovery begins a fresh one.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Discovery runs asynchronously; devices reach the list only through foundReceiver,
        // registered just below.
        bluetoothAdapter.startDiscovery();

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);


        registerReceiver(foundReceiver, filter);
        receiverRegistered = true;
    }

    // Cancela o registro do BroadcastReceiver ao destruir a Activity
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(foundReceiver);
        }
    }

    
    // Listener quando o dispositivo é escolhido
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);


        // Obtém o nome e o MAC address do dispositivo
        String info = (String) getListAdapter().getItem(position);
        // Splits at the first newline: "Printer\n00:11:22:33:44:55" gives name "Printer" and
        // address "00:11:22:33:44:55".
        String name = info.substring(0, info.indexOf("\n"));
        String address = info.substring(info.indexOf("\n") + 1, info.length());
        int number = -1;
        Intent resultIntent = new Intent();

        // The null key matches ImpressoraActivity case 3, which reads the address with
        // getString(null); "numero" is always -1 from this screen.
        resultIntent.putExtra(null, address);
        resultIntent.putExtra("nome", name);
        resultIntent.putExtra("numero", number);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
