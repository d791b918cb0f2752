package com.mellatra.meulavajato.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import app.carwash.BluetoothPrinter;

import androidx.core.content.ContextCompat;

/**
 * Lists bonded devices; on a tap it writes the choice into BluetoothPrinter's static fields
 * instead of into the result intent.
 */
public class ListaDispositivosPareadosBluetooth extends ListActivity {

    public static final int DEFAULT_CODE = 0;

    public BluetoothAdapter bluetoothAdapter = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ArrayAdapter<String> pairedDevicesArrayAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);


        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Verifica na API devers a partir da 31 se a permissão Nearby Devices foi concedida
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // Without BLUETOOTH_CONNECT no adapter is set, so the list stays empty.
            return;
        }

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // Adiciona os dispositivos pareados no array
        if (pairedDevices.size() > 0) {

            for (BluetoothDevice device : pairedDevices) {
                // The row is "name\naddress"; the click handler splits on the first newline, so a
                // name that holds a newline would split wrongly.
                pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        }
        setListAdapter(pairedDevicesArrayAdapter);
    }

    /*
     * Ao escolher um dispositivo, guarda o nome e o MAC e retorna o resultado
     */
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        // Pega o item da ListView
        String info = ((TextView) v).getText().toString();

        // Separa o nome e o MAC do dispositivo
        String name = info.substring(0, info.indexOf("\n"));
        // For example, "Printer\n00:11:22:33:44:55" gives the name "Printer" and that address.
        String address = info.substring(info.indexOf("\n") + 1, info.length());
        BluetoothPrinter.printerName = name;
        BluetoothPrinter.printerAddress = address;


        // Cria a intent
        Intent resultIntent = new Intent();

        // Define o resultado da ação
        setResult(Activity.RESULT_OK, resultIntent);
        // ImpressoraActivity reads the choice from BluetoothPrinter under result code 2, so the
        // empty intent is enough.
        finish();
    }
}
