/*
 * One query over the Data table reads name, phone, email, event and postal rows together, ordered
 * by display name. The rows are grouped by CONTACT_ID into a single Contato each, and for every
 * field only the first value seen is kept. onPostExecute then passes the list to the fragment.
 */
package br.com.welvinia.kontroleoff.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Contato;
import br.com.welvinia.kontroleoff.frags.ImportarContatosFrag;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lê os contatos do aparelho (provedor de contatos do Android) em segundo plano e os entrega à
 * ImportarContatosFrag: nome, primeiro telefone, primeiro email, aniversário como "dd-MM" e endereço.
 * Sempre devolve uma lista, vazia em caso de erro, para a tela fechar o aviso de carregamento.
 */
public class ContactTask extends AsyncTask<Context, Void, ArrayList<Contato>> {

    /**
     * Anchored at the end of the value, so only the last two two-digit groups, month then day, are
     * captured, whatever comes before them.
     */
    private static final Pattern MES_DIA = Pattern.compile("(\\d{2})-(\\d{2})$");
    private ImportarContatosFrag frag;

    public ContactTask(ImportarContatosFrag frag) {
        this.frag = frag;
    }

    @Override
    protected ArrayList<Contato> doInBackground(Context... contexts) {
        // Insertion order follows the cursor's DISPLAY_NAME ASC order, so the returned list stays
        // sorted by name with one entry per contact id.
        Map<String, Contato> contatos = new LinkedHashMap<String, Contato>();
        try {
            // contexts[0] must be given. The columns are read below by index 0 to 4; DATA1 holds
            // the phone number, email address, event date or formatted address, and DATA2 holds
            // the event type.
            Cursor cursor = contexts[0].getContentResolver().query(Data.CONTENT_URI,
                    new String[]{Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1, Data.DATA2},
                    Data.MIMETYPE + " IN (?,?,?,?,?)",
                    new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
                            Event.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE},
                    Data.DISPLAY_NAME + " ASC");
            // A null cursor leaves the map empty, so an empty list is returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    Contato contato = contatos.get(id);
                    if (contato == null) {
                        contato = new Contato();
                        contato.setIDcontato(id);
                        contato.setNome(cursor.getString(1));
                        // The client-since date is the moment of the import, not anything taken
                        // from the contact.
                        contato.setDtClienteDesde(new Date());
                        contato.setSelected(false);
                        // A lista mostra "Sem Telefone" para o telefone vazio (nulo derruba a linha).
                        contato.setTelefone("");
                        contatos.put(id, contato);
                    }
                    String tipo = cursor.getString(2);
                    String valor = cursor.getString(3);
                    // Because telefone starts as "", the first phone row fills it and later phone
                    // rows are ignored; email and address keep their first value through the null
                    // checks.
                    if (Phone.CONTENT_ITEM_TYPE.equals(tipo) && contato.getTelefone().isEmpty()) {
                        contato.setTelefone(valor);
                    } else if (Email.CONTENT_ITEM_TYPE.equals(tipo) && contato.getEmail() == null) {
                        contato.setEmail(valor);
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(tipo) && contato.getEndereco() == null) {
                        contato.setEndereco(valor);
                    } else if (Event.CONTENT_ITEM_TYPE.equals(tipo) && cursor.getInt(4) == Event.TYPE_BIRTHDAY && valor != null) {
                        // "yyyy-MM-dd" ou "--MM-dd" vira "dd-MM", o formato do aniversário do cliente.
                        Matcher m = MES_DIA.matcher(valor);
                        if (m.find()) {
                            // Example: "--03-15" gives group 1 "03" and group 2 "15", stored as
                            // "15-03"; "1990-07-04" becomes "04-07".
                            contato.setDtAniversario(m.group(2) + "-" + m.group(1));
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("ContactTask", "doInBackground: " + e.getMessage());
        }
        // If an exception is thrown partway through, the contacts already grouped before it are
        // still returned.
        return new ArrayList<Contato>(contatos.values());
    }

    @Override
    protected void onPostExecute(ArrayList<Contato> contatos) {
        // onPostExecute runs on the main thread, so the fragment can update its views directly.
        frag.contactTaskCallback(contatos);
    }
}
