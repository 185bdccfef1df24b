package br.com.welvinia.kontroleoff.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * These are the 20 expected tables, separated by spaces. The check is exact set equality, so
     * an extra or missing table fails.
     */
    private static final String TABELAS = "usuario midia plano permissoes empresa cliente produto venda itensvenda planoconta"
            + " lancamento parcela agendamento troca itemtroca controleaniversariante sincronismo endereco livrocaixa lancamentolivrocaixa";

    /** Every column that onUpgrade adds with ALTER TABLE, per table. */
    private static final String COLUNAS_NOVAS = "itensvenda:logradouro;midia:url;venda:obs orcamento qtdeParcelamento dataVenda;"
            + "lancamento:dataRecibo valorAnterior lancamentoReferenciado;"
            + "empresa:tipo documento rg razao_social data_nascimento cep endereco complemento bairro numero cidade estado email telefone1 telefone2 responsavel ie;"
            + "cliente:tipo documento rg razao_social cep complemento bairro numero cidade estado telefone2 responsavel ie;"
            + "produto:quant_minima quant_maxima receita unidade_medida codigo;permissoes:livrocaixa livro_caixa panfleto;"
            + "lancamentolivrocaixa:id_site_carrinho;usuario:usuarioDesde ultimoLogin ultimoSincronismo urlPanfleto;plano:planoCreated planoVencimento";

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void novaInstalacaoCriaTodasAsTabelas() {
        Map<String, Set<String>> colunas = colunas(new DatabaseHelper(ctx).getWritableDatabase());
        assertEquals(new HashSet<>(java.util.Arrays.asList(TABELAS.split(" "))), colunas.keySet());
    }

    /**
     * A version 9 file has every table, without the columns the later versions add. Opening it
     * must run the ALTERs and leave every column a new install has.
     */
    @Test
    public void atualizacaoDaVersao9TrazAsColunasDeUmaNovaInstalacao() {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        Map<String, Set<String>> novaInstalacao = colunas(helper.getWritableDatabase());
        helper.close();

        // The helper was closed first, so this direct connection is the only one editing the file.
        SQLiteDatabase antigo = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String tabela : COLUNAS_NOVAS.split(";")) {
            String nome = tabela.split(":")[0];
            for (String coluna : tabela.split(":")[1].split(" ")) {
                // Only columns the new install really has are dropped, so DROP COLUMN never names
                // an absent column, which would make execSQL throw.
                if (novaInstalacao.get(nome).contains(coluna)) {
                    antigo.execSQL("ALTER TABLE " + nome + " DROP COLUMN " + coluna);
                }
            }
        }
        // Setting user_version to 9 is what makes the next helper open call onUpgrade from 9.
        antigo.setVersion(9);
        antigo.close();

        SQLiteDatabase atualizado = new DatabaseHelper(ctx).getWritableDatabase();
        // 25 is the version the helper must reach after running every step.
        assertEquals(25, atualizado.getVersion());
        Map<String, Set<String>> colunas = colunas(atualizado);
        // containsAll rather than equality lets an upgraded table keep extra columns. The message
        // prints the actual columns when a column is missing.
        for (String tabela : novaInstalacao.keySet()) {
            assertTrue(tabela + ": " + colunas.get(tabela), colunas.get(tabela).containsAll(novaInstalacao.get(tabela)));
        }
    }

    /** A version 2 file lacks the tables that versions 3 to 6 add; opening it creates them. */
    @Test
    public void atualizacaoDaVersao2CriaAsTabelasQueFaltam() {
        // A fresh install is created and closed so the file exists to be downgraded.
        new DatabaseHelper(ctx).getWritableDatabase().close();
        SQLiteDatabase antigo = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
        // These five tables are dropped, so the upgrade from version 2 must create them again.
        for (String tabela : "controleaniversariante sincronismo endereco livrocaixa lancamentolivrocaixa".split(" ")) {
            antigo.execSQL("DROP TABLE " + tabela);
        }
        antigo.setVersion(2);
        antigo.close();

        SQLiteDatabase atualizado = new DatabaseHelper(ctx).getWritableDatabase();
        assertEquals(25, atualizado.getVersion());
        assertTrue(colunas(atualizado).keySet().containsAll(java.util.Arrays.asList(TABELAS.split(" "))));
    }

    private static Map<String, Set<String>> colunas(SQLiteDatabase db) {
        Map<String, Set<String>> colunas = new HashMap<>();
        // The Android and autoincrement bookkeeping tables are excluded, so the map holds only the
        // app's own tables.
        Cursor tabelas = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null);
        while (tabelas.moveToNext()) {
            Set<String> nomes = new HashSet<>();
            Cursor info = db.rawQuery("PRAGMA table_info(" + tabelas.getString(0) + ")", null);
            while (info.moveToNext()) {
                nomes.add(info.getString(1));
            }
            info.close();
            colunas.put(tabelas.getString(0), nomes);
        }
        tabelas.close();
        return colunas;
    }
}
