/*
 * Registers new products or edits existing ones in a Firebase Realtime Database catalogue, with an
 * optional photo kept in Firebase Storage. onCreate wires up the form, and the save handler cleans
 * the name, validates the fields, builds a Product and writes it under a key derived from that
 * name. A photo comes from the gallery or the camera and goes to CortarImagemActivity for
 * cropping. The result comes back through onActivityResult, which sets the shared fields
 * photoBitmap, foto and fotoRecortada that the save handler later reads. The barcode button starts
 * a ZXing scan, and its result fills the barcode field.
 */
package com.mellatra.meulavajato.activity;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PermissionHelper;
import app.listeners.ProdutoRowMapper;
import app.listeners.ViewUtils;
import app.parking.model.Product;
import app.settings.InventoryHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.firebase.DatabaseRoot;

import com.google.firebase.storage.StorageReference;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Product registration and edit screen. With a "produtoEmEdicao" extra the form opens in edit mode
 * with the name locked; otherwise it registers a new product. Request codes used in
 * onActivityResult: 20 for gallery, 200 for camera, 300 for crop, IntentIntegrator.REQUEST_CODE for barcode scan.
 */
public class CadastrarProdutoActivity extends AppCompatActivity {

    private EditText nameInput;
    private EditText descriptionInput;
    private EditText positionInput;
    private EditText priceInput;
    private EditText costInput;
    private EditText quantityInput;
    private EditText alertQuantityInput;
    private EditText barcodeInput;

    private Button saveButton;
    private Button clearButton;

    /**
     * Its produtosRef is cast to DatabaseReference when saving, so every product is written as a
     * child of that node.
     */
    private InventoryHelper repository;
    /**
     * Non-null means edit mode. Both the save and clear handlers set it back to null, so any later
     * save on the same screen counts as a new registration.
     */
    Product editingProduct;

    /**
     * Read from the "voltarParaTelaCadastro" extra, which defaults to false when absent. It is
     * only checked after a new registration, where true closes the screen instead of leaving the
     * cleared form open.
     */
    boolean returnToRegistration;

    ImageView photoView;

    ImageButton cameraButton, barcodeButton, galleryButton;
    /**
     * Working image for the photo pipeline. It is set from the gallery or camera, replaced by the
     * decoded crop result, and cleared after a save or clear.
     */
    Bitmap photoBitmap = null;
    /**
     * Lowercased model and manufacturer string. It is passed to ImageUtils.scaleForDevice, and
     * EXIF rotation is skipped when it contains "moto".
     */
    String modeloCelular = (Build.MODEL + " " + Build.MANUFACTURER).toLowerCase();
    /**
     * File handed to the crop screen. launchCamera sets it to the capture file; for gallery picks
     * it comes from ImageUtils.saveTempImage.
     */
    private String photoPath;
    /**
     * Becomes true only when the crop screen returns bytes that decode to a bitmap. A new product
     * gets a photo only when this is set.
     */
    boolean fotoRecortada;
    Toolbar toolbar;
    /**
     * Cropped bytes from the crop screen's "fotoCortada" extra. uploadPhoto sends these bytes, not
     * photoBitmap.
     */
    byte[] foto;

    /**
     * Runtime permissions passed to PermissionHelper before the camera is launched on API 23 and
     * above.
     */
    private String[] itensPermission = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * The key is the name in lowercase without spaces, so a new product whose key is already in the
     * catalogue would overwrite that product.
     */
    public final boolean productExists(String name) {
        for (Product product : AppState.products) {
            // Example: "Cera Liquida" and "ceraliquida" both become "ceraliquida", so they count
            // as the same product. Only space characters are removed, so a tab still makes two
            // names differ.
            if (product.getNome().toLowerCase().replaceAll(" ", "").equals(name.toLowerCase().replaceAll(" ", ""))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_cadastrar_produto);

        toolbar = findViewById(R.id.toolbar_cadastrar_produtos);

        // Pega a referencia dos editTexts da tela
        nameInput = findViewById(R.id.et_nome_produto);
        descriptionInput = findViewById(R.id.et_descricao_produto);
        positionInput = findViewById(R.id.et_posicao_produto);
        priceInput = findViewById(R.id.et_valor_produto);
        costInput = findViewById(R.id.et_custo_produto);
        quantityInput = findViewById(R.id.et_quantidade_produto);
        barcodeInput = findViewById(R.id.et_codigo_barra_produto);
        alertQuantityInput = findViewById(R.id.et_quantidade_alerta_produto);

        // Pegas a referencia dos botões da tela
        saveButton = findViewById(R.id.bt_cadastrar_produto);
        clearButton = findViewById(R.id.bt_limpar_produto);
        photoView = findViewById(R.id.iv_foto_produto);
        cameraButton = findViewById(R.id.ib_tirar_foto_produto);
        barcodeButton = findViewById(R.id.ib_codigo_barra_produto);
        galleryButton = findViewById(R.id.ib_imagem_memoria);

        toolbar.setTitle("Cadastrar produto");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        // The title and navigation icon are set on the toolbar before it becomes the action bar.
        setSupportActionBar(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());

        // Coloca o cursor do teclado no field nome
        nameInput.requestFocus();

        // Cria a instancia do repositório de produtos
        repository = new InventoryHelper();

        // Verifica se foi passado algum objeto do tipo Produto pela activity que abriu esta tela
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without this extra, getParcelable leaves editingProduct null and the form stays in
            // registration mode.
            editingProduct = extras.getParcelable("produtoEmEdicao");
            returnToRegistration = extras.getBoolean("voltarParaTelaCadastro");
        }

        // Verifica se existe produto para ser editado
        if (editingProduct != null) {
            // Desabilita o campo nome do produto para não permitir a sua alteração
            nameInput.setEnabled(false);
            // The button labels also act as mode flags: after a save, the handler compares
            // saveButton's text with "Cadastrar produto" and "Atualizar produto" to pick the toast
            // and decide whether to finish.
            clearButton.setText("Cancelar edição");
            saveButton.setText("Atualizar produto");

            // Seta os dados do produto a ser editado no formulário
            editingProduct.getNome();
            nameInput.setText(editingProduct.getNome());
            descriptionInput.setText(editingProduct.getDescricao());
            positionInput.setText(editingProduct.getPosicao()+""); // somado com uma string vazia transforma o número em String
            priceInput.setText(editingProduct.getValor()+"");
            costInput.setText(editingProduct.getCusto()+"");
            quantityInput.setText(editingProduct.getQuantidade()+"");
            alertQuantityInput.setText(editingProduct.getQuantidadeAlerta()+"");
            barcodeInput.setText(editingProduct.getCodigoDeBarra());

            if (editingProduct.isFoto()) {
                // This Storage path is lavajatos, then HistoryKeys.pendingLabel, fotosProdutos and
                // the product id. uploadPhoto writes to the same path, so a photo is found from
                // the product id alone.
                StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel)
                        .child("fotosProdutos").child(editingProduct.getId());

                Glide.with(this).load(storageRef).into(photoView);

            } else {
                // Products whose isFoto flag is false show the placeholder drawable instead of a
                // Storage download.
                photoView.setImageResource(R.drawable.item_foto);
            }
        }

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runtime permissions exist only from API 23. On newer devices the camera opens
                // only when PermissionHelper returns true; otherwise this tap does nothing further
                // here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionHelper.requestMissingPermissions(itensPermission, CadastrarProdutoActivity.this)) {
                        launchCamera();
                    }
                } else {
                    launchCamera();
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser returns a content Uri, which the gallery branch of onActivityResult
                // decodes into photoBitmap.
                startActivityForResult(Intent.createChooser(intent, "Selecione a imagem"), 20);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Armazena o nome em uma variável
                String name = ViewUtils.trimmedText(nameInput);

                // '+' and '\' make the save fail with a message, while the characters handled
                // below are replaced. The name later becomes a database key, and Realtime Database
                // keys may not contain . $ # [ ] or /.
                if (name.contains("+")) {

                    Toast.makeText(CadastrarProdutoActivity.this,
                            "Não é possível cadastrar produtos com o sinal '+' no nome",
                            Toast.LENGTH_LONG).show();
                } else if (name.contains("\\")) {

                    Toast.makeText(CadastrarProdutoActivity.this,
                            "Não é possível cadastrar produtos com o caractere '\\' no nome",
                            Toast.LENGTH_LONG).show();
                } else {
                    // Substitui no nome os caracteres . $ # [ ] / , ( )

                    // Altera . (ponto)
                    if (name.contains(".")) {
                        // The dot is escaped because in a regex a bare '.' matches any character.
                        // Example: "Cera 2.0" becomes "Cera 2 0".
                        name = name.replaceAll("\\.", " ");
                    }

                    //Altera / (barra)
                    if (name.contains("/")) {
                        // Example: "Cera 1/2" becomes "Cera 1-2".
                        name = name.replaceAll("/", "-");
                    }
                    // Altera # (Hash)
                    if (name.contains("#")) {
                        name = name.replaceAll("\\#", " ");

                    }

                    // Altera $ (cifrão)
                    if (name.contains("$")) {
                        name = name.replaceAll("\\$", " ");
                    }

                    // Altera [ (colchete esquerdo)
                    if (name.contains("[")) {
                        name = name.replaceAll("\\[", " ");
                    }

                    // Altera ] (colchete direito)
                    if (name.contains("]")) {
                        name = name.replaceAll("\\]", " ");
                    }

                    // Altera , vírgula para -
                    if (name.contains(",")) {
                        // Example: "Cera, azul" becomes "Cera - azul".
                        name = name.replaceAll(",", " -");
                    }

                    // Altera ( abre parentese para -
                    if (name.contains("(")) {
                        // Example: "Shampoo (1L)" becomes "Shampoo -1L-" once both parentheses are
                        // replaced.
                        name = name.replaceAll("\\(", "-");
                    }

                    // Altera ) fecha parentese para -
                    if (name.contains(")")) {
                        name = name.replaceAll("\\)", "-");
                    }

                    // .trim() remove os espaços em branco no início e fim do nome
                    name = name.trim();

                    // The name is trimmed after the replacements because they can leave spaces at
                    // the ends, as in "#Cera" becoming " Cera". Cost is the only numeric field not
                    // tested against an empty string, because an empty cost is saved as 0.00
                    // below. Quantity is also tested against "0". A lone "." is tested for each
                    // numeric field.
                    if (name.equals("") || ProdutoRowMapper.textMatches(descriptionInput, "") ||
                            ProdutoRowMapper.textMatches(positionInput, "") || ProdutoRowMapper.textMatches(positionInput, ".") ||
                            ProdutoRowMapper.textMatches(priceInput, "") || ProdutoRowMapper.textMatches(priceInput, ".")
                            || ProdutoRowMapper.textMatches(costInput, ".") ||
                            ProdutoRowMapper.textMatches(quantityInput, "") ||
                            ProdutoRowMapper.textMatches(quantityInput, ".") ||
                            ProdutoRowMapper.textMatches(quantityInput, "0") ||
                            ProdutoRowMapper.textMatches(alertQuantityInput, ".") ||
                            ProdutoRowMapper.textMatches(alertQuantityInput, "")) {
                        Toast.makeText(CadastrarProdutoActivity.this,
                                "Informe nome, descrição, posição, valor, quantidade e o número para " +
                                        "alerta da quantidade do produto", Toast.LENGTH_LONG).show();
                    } else if (editingProduct == null && productExists(name)) {
                        // This duplicate check runs only for new products. When editing, the name
                        // field is disabled, so the key stays the same and the save overwrites the
                        // product's own entry.
                        Toast.makeText(CadastrarProdutoActivity.this, "Produto já existe. Informe outro nome", Toast.LENGTH_LONG).show();
                    } else {

                        // Cria o produto
                        Product product = new Product();

                        // Keeping the old id keeps the Storage photo path valid, because that path
                        // is built from the id.
                        if (editingProduct != null){
                            // Verifica se o produto está sendo editado, se estiver é pego o id antigo para ser atualizado
                            if (editingProduct.getId() != null && !editingProduct.getId().isEmpty()) {
                                product.setId(editingProduct.getId());
                            } else {
                                // produtos sem id
                                product.setId(ImageUtils.generateFileName());
                            }
                        }else {
                            // Cadastrando um produto novo
                            product.setId(ImageUtils.generateFileName());
                        }

                        // seta o nome
                        product.setNome(name);
                        // Seta o nome em minúsculo para facilitar a pesquisa por uma string em outro case
                        product.setNomeEmMinusculo(name.toLowerCase());
                        // Seta a descrição
                        product.setDescricao(descriptionInput.getText().toString().trim());
                        // Seta a posição
                        product.setPosicao((int) Double.parseDouble(positionInput.getText().toString()));
                        // Seta o valor
                        product.setValor(Double.parseDouble(priceInput.getText().toString().replace(",", ".")));
                        // Seta a quantidade
                        product.setQuantidade(Integer.parseInt(quantityInput.getText().toString()));
                        // Seta no produto o número para alerta da quantidade
                        product.setQuantidadeAlerta(Integer.parseInt(alertQuantityInput.getText().toString()));
                        // Seta o código de barra
                        product.setCodigoDeBarra(barcodeInput.getText().toString().trim());
                        // Seta o custo
                        String custo = costInput.getText().toString();
                        // Before this point, position is parsed as a double and truncated, so
                        // "3.7" becomes 3. Price accepts a comma as the decimal mark, so "12,50"
                        // becomes 12.5. Quantity and alert quantity go through Integer.parseInt.
                        if (custo.isEmpty()) {
                            product.setCusto(0.00);
                        } else {
                            // Like price, a comma decimal is accepted, so "4,75" is stored as
                            // 4.75.
                            product.setCusto(Double.parseDouble(costInput.getText().toString().replace(",", ".")));
                        }
                        // Verifica se o produto está sendo cadastrado ou editado
                        if (editingProduct != null) {

                            // In edit mode a new bitmap is uploaded only when cropped bytes
                            // exist. A photo flag that was already set stays true
                            // even with no new image.
                            if (photoBitmap != null && foto != null) {
                                // The upload goes under the product id, the same path onCreate
                                // reads when the product is edited again.
                                uploadPhoto(product.getId(), foto);
                                product.setFoto(true);
                            }

                            if (editingProduct.isFoto()) {
                                product.setFoto(true);
                            }

                        } else {

                            // A new product needs both a successful crop and a live bitmap. A
                            // picked photo whose crop was cancelled or failed is saved without a
                            // photo.
                            if (fotoRecortada && photoBitmap != null) {

                                product.setFoto(true);
                                uploadPhoto(product.getId(), foto);
                            } else {

                                product.setFoto(false);
                            }
                        }

                        // Salva o produto usando o nome em minúsculo e sem espaços como chave
                        String key = product.getNome().toLowerCase().replaceAll(" ", "");
                        ((DatabaseReference) repository.produtosRef).child(key).setValue(product);

                        // Exibe o toast
                        if (saveButton.getText().equals("Cadastrar produto")) {

                            // The label comparison is how registration is told apart from update,
                            // since editingProduct is still set at this point.
                            Toast.makeText(CadastrarProdutoActivity.this, "Produto cadastrado",
                                    Toast.LENGTH_SHORT).show();

                            // After a new registration, the screen closes only when the opener
                            // asked for it. Otherwise the form is cleared for the next product.
                            if (returnToRegistration) {
                                finish();
                            }

                        } else if (saveButton.getText().equals("Atualizar produto")) {

                            Toast.makeText(CadastrarProdutoActivity.this, "Produto atualizado",
                                    Toast.LENGTH_SHORT).show();

                            // An update always closes the screen. finish() does not return early,
                            // so the clearing below still runs on the finishing activity.
                            finish();
                        }

                        // Limpa o formulário
                        nameInput.setText("");
                        descriptionInput.setText("");
                        positionInput.setText("");
                        priceInput.setText("");
                        costInput.setText("");
                        quantityInput.setText("");
                        barcodeInput.setText("");
                        alertQuantityInput.setText("");

                        // Coloca o cursor do teclado no field nome
                        nameInput.requestFocus();

                        // The photo state is reset so the next registration on the same screen
                        // does not reuse this product's image or cropped bytes.
                        photoBitmap = null;
                        photoPath = "";
                        foto = null;
                        fotoRecortada = false;
                        editingProduct = null;
                        photoView.setImageResource(R.drawable.item_foto);

                    }
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelling an edit closes the screen. The reset below still runs because
                // finish() does not stop this method.
                if (editingProduct != null) {
                    finish();
                }

                // Restoring this label makes the save handler's label check treat the next save as
                // a registration.
                saveButton.setText("Cadastrar produto");
                nameInput.setText("");
                descriptionInput.setText("");
                positionInput.setText("");
                priceInput.setText("");
                costInput.setText("");
                quantityInput.setText("");
                barcodeInput.setText("");
                alertQuantityInput.setText("");
                // Coloca o cursor do teclado no field nome
                nameInput.requestFocus();
                // Re-enables the name field that edit mode disabled in onCreate.
                nameInput.setEnabled(true);

                editingProduct = null;
                photoBitmap = null;
                photoPath = "";
                foto = null;
                fotoRecortada = false;
                photoView.setImageResource(R.drawable.item_foto);
            }
        });

        // The scan result returns to onActivityResult under IntentIntegrator.REQUEST_CODE and is
        // written into barcodeInput.
        barcodeButton.setOnClickListener(new BarcodeScanListener(this));
    }

    private void launchCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle image capture, resolveActivity returns null and the tap has
        // no effect.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                @SuppressLint("SimpleDateFormat")
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = "FotoProduto";
                File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // createTempFile adds a unique suffix to the "FotoProduto" prefix, so each capture
                // gets its own file in the app-specific pictures directory.
                photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                photoPath = photoFile.getAbsolutePath();
            } catch (IOException e) {
            }
            // If file creation threw, photoFile is still null and the camera is not started, so no
            // capture can arrive without a target path.
            if (photoFile != null) {
                // FileProvider turns the private file into a content Uri the camera app may write
                // to. The authority string must match the provider the app declares.
                Uri photoUri = FileProvider.getUriForFile(this,
                        "com.mellatra.meulavajato.fileprovider", photoFile);
                // With EXTRA_OUTPUT, the camera writes the full-size image into the file rather
                // than returning a thumbnail. That is why the camera branch decodes photoPath and
                // ignores data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 200);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int codeResult, Intent data) {
        super.onActivityResult(requestCode, codeResult, data);

        if (requestCode == 20) {
            if (codeResult == RESULT_OK) {
                if (data != null) {
                    if (data.getData() != null) {
                        Uri filePath = data.getData();
                        try {
                            // The bitmap is decoded from the content Uri the chooser returned, at
                            // the image's full size.
                            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                            photoView.setImageBitmap(photoBitmap);

                            // The limit is 2000 pixels on either side. A 3000x1500 image is
                            // scaled; a 1999x1999 image is not.
                            if (photoBitmap.getWidth() >= 2000 || photoBitmap.getHeight() >= 2000) {

                                photoBitmap = ImageUtils.scaleForDevice(modeloCelular, photoBitmap);
                            }

                            // The possibly scaled bitmap is written to a temporary file, because
                            // the crop screen takes a file path, just as in the camera branch.
                            photoPath = ImageUtils.saveTempImage(photoBitmap, this);

                            if (photoBitmap != null) {

                                try {

                                    Intent enviarFoto = new Intent(CadastrarProdutoActivity.this,
                                            CortarImagemActivity.class);
                                    enviarFoto.putExtra("file", photoPath);
                                    enviarFoto.putExtra("fotoAvaria", "fotoProduto");
                                    startActivityForResult(enviarFoto, 300);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else if (requestCode == 200) {
            if (codeResult == RESULT_OK) {

                // decodeFile returns null when the camera wrote nothing to photoPath, and the null
                // checks below then skip rotation and cropping.
                photoBitmap = BitmapFactory.decodeFile(photoPath);

                if (photoBitmap != null && (photoBitmap.getWidth() >= 2000 || photoBitmap.getHeight() >= 2000)) {

                    photoBitmap = ImageUtils.scaleForDevice(modeloCelular, photoBitmap);
                }

                if (photoBitmap != null) {

                    // The EXIF orientation is applied to the pixels on every device except those
                    // whose model string contains "moto".
                    if (!modeloCelular.contains("moto")) {
                        ExifInterface exif = null;
                        Bitmap bitmap = photoBitmap;
                        try {
                            exif = new ExifInterface(photoPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        int orientationEXIF = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        Matrix matrix = new Matrix();
                        // Orientation 90 rotates by 90 degrees and 180 by 180. Any value that sets
                        // no rotation leaves the matrix as identity, so createBitmap makes an
                        // unrotated copy.
                        switch (orientationEXIF) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                break;
                        }
                        // With filtering on, createBitmap applies the matrix to the whole image. A
                        // 90-degree rotation swaps width and height, so 4000x3000 becomes
                        // 3000x4000.
                        photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                    }
                }

                if (photoBitmap != null) {

                    try {

                        Intent enviarFoto = new Intent(CadastrarProdutoActivity.this,
                                CortarImagemActivity.class);
                        // The crop screen gets the camera's file, which is the image as captured.
                        // photoBitmap holds the scaled and rotated copy only until the crop result
                        // replaces it.
                        enviarFoto.putExtra("file", photoPath);
                        enviarFoto.putExtra("fotoAvaria", "fotoProduto");
                        startActivityForResult(enviarFoto, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 300) {
            if (codeResult == RESULT_OK) {
                try {
                    // A missing data intent or extras bundle throws here. The catch below then
                    // clears photoBitmap and foto and shows the placeholder.
                    foto = data.getExtras().getByteArray("fotoCortada");

                    // decodeByteArray returns null for bytes it cannot decode. In that case foto
                    // keeps the bytes, but the preview and fotoRecortada are left as they were.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(foto, 0, foto.length);

                    if (bitmap != null) {
                        photoBitmap = bitmap;
                        photoView.setImageBitmap(photoBitmap);
                        fotoRecortada = true;
                    }

                } catch (Exception e) {

                    photoBitmap = null;
                    foto = null;
                    photoView.setImageResource(R.drawable.item_foto);

                    Toast.makeText(CadastrarProdutoActivity.this, "Problema com a imagem",
                            Toast.LENGTH_SHORT).show();
                }
            } else {

                // A cancelled crop only changes the preview image. Any earlier photoBitmap is
                // kept, and in edit mode earlier cropped bytes would still be uploaded.
                photoView.setImageResource(R.drawable.sem_foto_fundo_branco);
            }

        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {

            // Resultado da leitura do código de barras
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, codeResult, data);

            // parseActivityResult returns null when the request code is not the scanner's.
            // Contents is null when the scan was cancelled.
            if (result != null) {

                String contents = result.getContents();
                if (contents != null) {

                    barcodeInput.setText(contents);
                } else {
                    Toast.makeText(CadastrarProdutoActivity.this,
                            "Leitura de código de barras cancelada", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * putBytes starts an asynchronous upload with no listener attached. The save writes the
     * product with its photo flag without waiting for the upload to finish.
     */
    void uploadPhoto(String productId, byte[] bytes2) {

        // The path matches the one onCreate loads from, so the product id must not change between
        // upload and later edits.
        StorageReference refBst = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).
                child("fotosProdutos").child(productId);

        refBst.putBytes(bytes2);
    }
}
