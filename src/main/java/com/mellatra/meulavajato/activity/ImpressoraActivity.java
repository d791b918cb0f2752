/*
 * Screen for choosing, pairing, testing and forgetting a Bluetooth printer, with the shared state
 * held in static fields of BluetoothPrinter, in AppSettings.configurouImpressora and in
 * LoginPrefs. onCreate reads that state to show or hide the test and disconnect controls. A
 * printer is picked through one of two list screens started for a result. Code 2 opens the already
 * paired list, which writes name and address straight into BluetoothPrinter; this class then
 * connects and saves them. Code 3 opens the discovery list, whose address comes back in the result
 * intent; createBond is then called and its progress is reported by bondStateReceiver. Permission
 * requests depend on SDK level: coarse location on M up to but not including S, and location plus
 * Bluetooth connect and scan from S on.
 */
package com.mellatra.meulavajato.activity;

import app.carwash.BluetoothPrinter;
import app.carwash.LoginPrefs;
import app.carwash.PermissionHelper;
import app.settings.AppSettings;
import androidx.core.content.ContextCompat;

import android.Manifest;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

public class ImpressoraActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * The test button, the text input and the disconnect button are always enabled and shown
     * together, and only while a printer is configured; selectButton and buyButton are never
     * toggled.
     */
    public Button disconnectButton, selectButton, testButton, buyButton;
    public TextView printerNameText;
    public EditText printTextInput;

    /**
     * Holds the printer name and MAC under the keys "Nome impressora" and "MAC impressora", plus
     * the stored copy of the configured flag.
     */
    public LoginPrefs prefs;
    public static final int NO_REQUEST = 0;
    /**
     * Requested on SDK levels from M up to but not including S.
     */
    public String[] coarseLocationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Requested from S upward, where BLUETOOTH_CONNECT is also checked directly before device
     * calls.
     */
    public String[] bluetoothPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    /**
     * Registered in onCreate for ACTION_BOND_STATE_CHANGED and unregistered in onDestroy; it
     * reports the pairing that createBond starts in case 3 of onActivityResult.
     */
    public final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Verifica a versão do Android e pede a permissão necessária
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // On S and above without BLUETOOTH_CONNECT, it requests permissions and
                    // returns before reading the bond state, so this change produces no toast.
                    PermissionHelper.requestMissingPermissions(bluetoothPermissions, ImpressoraActivity.this);
                    return;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    // On M through R the location request does not stop processing, so the
                    // bond-state toasts below still follow.
                    PermissionHelper.requestMissingPermissions(coarseLocationPermissions, ImpressoraActivity.this);
                }

                // Verifica o estado do emparelhamento e exibe mensagens apropriadas
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // BOND_BONDED, BOND_BONDING and BOND_NONE each map to their own toast, and
                    // BOND_NONE is reported as a failed pairing.
                    Toast.makeText(ImpressoraActivity.this, "Impressora pareada", Toast.LENGTH_SHORT).show();
                }
                if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Toast.makeText(ImpressoraActivity.this, "Pareando impressora", Toast.LENGTH_SHORT).show();
                }
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    Toast.makeText(ImpressoraActivity.this, "Não foi possível parear a impressora", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * Undoes what a successful case 2 connection sets up. It hides and disables the test controls,
     * clears the name and address in BluetoothPrinter and in prefs, clears the configured flag in
     * both AppSettings and prefs, and finally closes the connection.
     */
    public final void disconnectPrinter() {
        testButton.setEnabled(false);
        printTextInput.setEnabled(false);
        disconnectButton.setEnabled(false);
        testButton.setVisibility(View.INVISIBLE);
        printTextInput.setVisibility(View.INVISIBLE);
        disconnectButton.setVisibility(View.INVISIBLE);
        printerNameText.setText("Configure a impressora");
        // Cleared to empty strings rather than null; onCreate treats a null printerName with the
        // flag still set as a reason to run this method again.
        BluetoothPrinter.printerName = "";
        BluetoothPrinter.printerAddress = "";
        prefs.editor.putString("Nome impressora", "");
        prefs.editor.putString("MAC impressora", "");
        prefs.editor.commit();
        AppSettings.configurouImpressora = false;
        prefs.setImpressoraConfigurada(false);
        // The stream is closed before the socket. A null stream or socket, as when no connection
        // was made, throws here and is only printed, and by then the UI and stored state are
        // already cleared.
        try {
            BluetoothPrinter.outputStream.close();
            BluetoothPrinter.socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the discovery list with request code 3, which onActivityResult handles. From M upward
     * the list opens only when requestMissingPermissions returns true, so on false the user has to
     * trigger this again; below M it opens directly.
     */
    public void discoverDevices(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

            if (PermissionHelper.requestMissingPermissions(coarseLocationPermissions, ImpressoraActivity.this)) {
                Intent intent = new Intent(ImpressoraActivity.this, ListaNovosDispositivosBluetooth.class);
                startActivityForResult(intent, 3);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (PermissionHelper.requestMissingPermissions(bluetoothPermissions, ImpressoraActivity.this)) {
                Intent intent = new Intent(ImpressoraActivity.this, ListaNovosDispositivosBluetooth.class);
                startActivityForResult(intent, 3);

            }
        } else {
            Intent intent = new Intent(ImpressoraActivity.this, ListaNovosDispositivosBluetooth.class);
            startActivityForResult(intent, 3);

        }
    }

    /**
     * Dispatches on the three request codes this class starts: 1 for enabling Bluetooth, 2 for the
     * paired list and 3 for the discovery list.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Bluetooth ativado", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Ative o bluetooth para conseguir conectar a impressora", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Case 2 relies on ListaDispositivosPareadosBluetooth having written
                    // printerName and printerAddress into BluetoothPrinter before it finished,
                    // because its result intent carries no extras.
                    BluetoothPrinter.init(this, this);
                    if (BluetoothPrinter.connectPrinter()) {
                        Toast.makeText(this, "Impressora conectada", Toast.LENGTH_SHORT).show();
                        // Name and MAC are saved and the controls shown only when connectPrinter
                        // returns true; on false nothing is shown or stored.
                        prefs.editor.putString("Nome impressora", BluetoothPrinter.printerName);
                        prefs.editor.putString("MAC impressora", BluetoothPrinter.printerAddress);
                        prefs.editor.commit();
                        printerNameText.setText(BluetoothPrinter.printerName);
                        disconnectButton.setEnabled(true);
                        testButton.setEnabled(true);
                        printTextInput.setEnabled(true);
                        testButton.setVisibility(View.VISIBLE);
                        printTextInput.setVisibility(View.VISIBLE);
                        disconnectButton.setVisibility(View.VISIBLE);
                        // Sets both the in-memory flag and its stored copy, matching
                        // disconnectPrinter, which clears both.
                        AppSettings.configurouImpressora = true;
                        prefs.setImpressoraConfigurada(true);
                    }
                } else {
                    Toast.makeText(this, "Escolha a impressora para conectar", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // ListaNovosDispositivosBluetooth puts the address under a null key, so it is
                    // read back with getString(null).
                    BluetoothPrinter.printerAddress = bundle.getString(null);
                    data.getStringExtra("nome");
                    // Runs before the permission check below, which reads
                    // BluetoothPrinter.appContext, activity and printerDevice.
                    BluetoothPrinter.init(this, this);

                    // Verifica se a permissão BLUETOOTH_CONNECT foi concedida
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            ContextCompat.checkSelfPermission(BluetoothPrinter.appContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        // checkSelfPermission returns only granted or denied, so this inner test
                        // holds whenever the outer one does. In that case only the dialog is
                        // shown, no bond is attempted, and the device must be chosen again.
                        if (ContextCompat.checkSelfPermission(BluetoothPrinter.appContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                            PermissionHelper.showPermissionDeniedDialog(BluetoothPrinter.activity, false);
                        }
                    } else {
                        // Pairing proceeds asynchronously; its progress arrives through
                        // bondStateReceiver rather than from this call.
                        BluetoothPrinter.printerDevice.createBond();
                    }
                } else {
                    Toast.makeText(this, "Escolha a impressora para conectar", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not inspected, and the dialog helper is called once for each denied
        // entry; for example, two denied permissions mean two calls.
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                PermissionHelper.showPermissionDeniedDialog(ImpressoraActivity.this, false);
            }
        }
    }

    /**
     * Binds the views, requests permissions for the running SDK, asks for Bluetooth to be turned
     * on, registers bondStateReceiver, sets the printer controls from the shared state and wires
     * the four buttons.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressora);

        prefs = new LoginPrefs(getApplicationContext());

        toolbar = findViewById(R.id.toolbar_impressora);
        disconnectButton = findViewById(R.id.bt_desconectar_impressora);
        selectButton = findViewById(R.id.bt_selecionar_impressora);
        testButton = findViewById(R.id.bt_testar_impressora);
        buyButton = findViewById(R.id.bt_onde_comprar);
        printerNameText = findViewById(R.id.tv_nome_impressora);
        printTextInput = findViewById(R.id.et_texto_imprimir);

        toolbar.setTitle("Configurar impressora");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);

        setSupportActionBar(toolbar);

        // Runs on every creation whatever the Bluetooth state; the enable checks below may request
        // the same set again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            PermissionHelper.requestMissingPermissions(coarseLocationPermissions, ImpressoraActivity.this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionHelper.requestMissingPermissions(bluetoothPermissions, ImpressoraActivity.this);
        }

        // If Bluetooth is off, asks to turn it on with code 1, which only reports whether it was
        // enabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent ativar = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Without the needed permission the enable prompt is not shown; permissions are
                // requested in its place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(ImpressoraActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestMissingPermissions(bluetoothPermissions, ImpressoraActivity.this);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                        ContextCompat.checkSelfPermission(ImpressoraActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestMissingPermissions(coarseLocationPermissions, ImpressoraActivity.this);
                } else {
                    startActivityForResult(ativar, 1);
                }
            } else {
                // active is set only when Bluetooth was already on at creation; case 1 of
                // onActivityResult does not set it after the user enables Bluetooth.
                BluetoothPrinter.active = true;
            }
        }

        // Register for broadcasts on BluetoothDevice.ACTION_BOND_STATE_CHANGED
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Must stay paired with the unregister in onDestroy; it is registered on every path
        // through onCreate, so it is always undone.
        registerReceiver(bondStateReceiver, filter);

        // Ao carregar a Activity, configura botões e campos de de acordo com a configuração da impressora
        if (!AppSettings.configurouImpressora) {
            // The unset flag takes precedence over any name in BluetoothPrinter. This branch and
            // the last one produce the same hidden layout.
            printerNameText.setText("Configure a impressora");
            disconnectButton.setEnabled(false);
            disconnectButton.setVisibility(View.INVISIBLE);
            testButton.setEnabled(false);
            testButton.setVisibility(View.INVISIBLE);
            printTextInput.setEnabled(false);
            printTextInput.setVisibility(View.INVISIBLE);
        } else if (BluetoothPrinter.printerName == null) {
            // Flag set but printerName null: disconnectPrinter resets everything, which also
            // clears the flag and the stored keys.
            disconnectPrinter();
        } else if (!BluetoothPrinter.printerName.equals("")) {
            // The name shown comes from BluetoothPrinter's static field; this screen writes the
            // stored name to prefs but never reads it back.
            printerNameText.setText(BluetoothPrinter.printerName);
            testButton.setEnabled(true);
            printTextInput.setEnabled(true);
            disconnectButton.setEnabled(true);
            disconnectButton.setVisibility(View.VISIBLE);
            testButton.setVisibility(View.VISIBLE);
            printTextInput.setEnabled(true);
            printTextInput.setVisibility(View.VISIBLE);
        } else {
            // Flag set but name empty: shows the same hidden layout as the first branch, and the
            // flag is left as it is.
            printerNameText.setText("Configure a impressora");
            disconnectButton.setEnabled(false);
            disconnectButton.setVisibility(View.INVISIBLE);
            testButton.setEnabled(false);
            testButton.setVisibility(View.INVISIBLE);
            printTextInput.setEnabled(false);
            printTextInput.setVisibility(View.INVISIBLE);
        }

        // Verifica se o dispositivo possui bluetooth e se o mesmo está ativado
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth. finish() does not stop onCreate, so
        // the button listeners below are still wired, and the receiver registered above is still
        // undone in onDestroy.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Este dispositivo não possui Bluetooth", Toast.LENGTH_SHORT).show();
            finish();
        } else if (!mBluetoothAdapter.isEnabled()) {
            Intent ativarBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // On M through R the middle branch requests location without checking it first, so in
            // this block the enable prompt is started only on S and above with BLUETOOTH_CONNECT
            // granted, or below M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(ImpressoraActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestMissingPermissions(bluetoothPermissions, ImpressoraActivity.this);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                PermissionHelper.requestMissingPermissions(coarseLocationPermissions, ImpressoraActivity.this);
            } else {
                startActivityForResult(ativarBT, 1);
            }
        }

        // Desconectar impressora
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // disconnectPrinter swallows close failures, so this toast appears even when no
                // socket was open.
                disconnectPrinter();
                Toast.makeText(ImpressoraActivity.this, "Impressora desconectada", Toast.LENGTH_SHORT).show();
            }
        });

        // Listar o dispositivos para conectar-se
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Uses the same SDK gating as discoverDevices, but opens the already paired list
                // with code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (PermissionHelper.requestMissingPermissions(coarseLocationPermissions, ImpressoraActivity.this)) {
                        Intent abreLista = new Intent(ImpressoraActivity.this, ListaDispositivosPareadosBluetooth.class);
                        startActivityForResult(abreLista, 2);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (PermissionHelper.requestMissingPermissions(bluetoothPermissions, ImpressoraActivity.this)) {
                        Intent abreLista = new Intent(ImpressoraActivity.this, ListaDispositivosPareadosBluetooth.class);
                        startActivityForResult(abreLista, 2);
                    }
                } else {
                    Intent abreLista = new Intent(ImpressoraActivity.this, ListaDispositivosPareadosBluetooth.class);
                    startActivityForResult(abreLista, 2);
                }
            }
        });

        // Testar impressora
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    // When isConnected is false, init and connectPrinter run first; the write
                    // below is attempted whatever connectPrinter returns.
                    if (!BluetoothPrinter.isConnected()) {
                        BluetoothPrinter.init(ImpressoraActivity.this, ImpressoraActivity.this);
                        BluetoothPrinter.connectPrinter();
                    }
                    String texto = printTextInput.getText().toString();
                    try {
                        // Checks the socket itself. A null socket or stream throws into the inner
                        // catch, so nothing is sent and the failure is only printed.
                        if (!BluetoothPrinter.socket.isConnected()) {
                            BluetoothPrinter.connectPrinter();
                        }
                        // Four newlines follow the typed text. For example, "Teste" is sent as 9
                        // bytes; Android's default charset is UTF-8, so an accented letter such as
                        // "ã" takes two bytes.
                        texto += "\n\n\n\n";
                        BluetoothPrinter.outputStream.write(texto.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Plain navigation with no result expected back.
                startActivity(new Intent(ImpressoraActivity.this, ComprarImpressoraActivity.class));
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bondStateReceiver);
    }
}
