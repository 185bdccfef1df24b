/*
 * An OrmLite helper owns the app's single SQLite file, kontrole.db. It builds the current schema
 * on a fresh install and brings older files forward one version step at a time. Android's
 * open-helper machinery calls onCreate when the file has no schema and onUpgrade when the stored
 * version is below databaseVersion. The static context saved by the constructor lets the static
 * path and delete helpers find the file. This means they work only after at least one helper has
 * been constructed.
 */
package br.com.welvinia.kontroleoff.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Agendamento;
import br.com.welvinia.kontroleoff.bean.Cliente;
import br.com.welvinia.kontroleoff.bean.ControleAniversariante;
import br.com.welvinia.kontroleoff.bean.Empresa;
import br.com.welvinia.kontroleoff.bean.Endereco;
import br.com.welvinia.kontroleoff.bean.Equipe;
import br.com.welvinia.kontroleoff.bean.ItemTroca;
import br.com.welvinia.kontroleoff.bean.ItensVenda;
import br.com.welvinia.kontroleoff.bean.Lancamento;
import br.com.welvinia.kontroleoff.bean.LancamentoLivroCaixa;
import br.com.welvinia.kontroleoff.bean.LivroCaixa;
import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.bean.Parcela;
import br.com.welvinia.kontroleoff.bean.Permissoes;
import br.com.welvinia.kontroleoff.bean.Plano;
import br.com.welvinia.kontroleoff.bean.PlanoConta;
import br.com.welvinia.kontroleoff.bean.Produto;
import br.com.welvinia.kontroleoff.bean.Sincronismo;
import br.com.welvinia.kontroleoff.bean.Troca;
import br.com.welvinia.kontroleoff.bean.Usuario;
import br.com.welvinia.kontroleoff.bean.Venda;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Android calls exactly one of onCreate or onUpgrade per open, depending on the version stored in
 * the file compared with databaseVersion. Both log and swallow the java.sql.SQLException that
 * TableUtils throws, so the open still completes after a failed step.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper{

    /**
     * The field is static but set from the instance constructor, so each new helper replaces it.
     * The static methods below dereference it and throw NullPointerException if no helper has been
     * built yet.
     */
    private static Context ctx;
    public static final String databaseName = "kontrole.db";
    /**
     * Must equal the highest threshold tested in onUpgrade, currently the oldVersion < 25 block. A
     * schema change needs both a bump here and a new if block at the end of onUpgrade.
     */
    private static final Integer databaseVersion = 25;

    public DatabaseHelper(Context ctx) {
        // The null argument selects the default cursor factory. The Integer is unboxed to the int
        // version the superclass expects.
        super(ctx, databaseName, null, databaseVersion);
        // Assigns the shared static field through the instance, affecting every other user of the
        // static helpers.
        this.ctx = ctx;
    }

    /**
     * Builds all twenty entity tables directly in their current shape, so a fresh install never
     * passes through onUpgrade. Equipe is not created here; onUpgrade only drops it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // The calls run in sequence inside one try. If any createTable throws, the tables after it
        // are not created, the error is only logged, and the file is still marked with the current
        // version.
        try {
            TableUtils.createTable(connectionSource, Usuario.class);
            TableUtils.createTable(connectionSource, Midia.class);
            TableUtils.createTable(connectionSource, Plano.class);
            TableUtils.createTable(connectionSource, Permissoes.class);
            TableUtils.createTable(connectionSource, Empresa.class);
            TableUtils.createTable(connectionSource, Cliente.class);
            TableUtils.createTable(connectionSource, Produto.class);
            TableUtils.createTable(connectionSource, Venda.class);
            TableUtils.createTable(connectionSource, ItensVenda.class);
            TableUtils.createTable(connectionSource, PlanoConta.class);
            TableUtils.createTable(connectionSource, Lancamento.class);
            TableUtils.createTable(connectionSource, Parcela.class);
            TableUtils.createTable(connectionSource, Agendamento.class);
            TableUtils.createTable(connectionSource, Troca.class);
            TableUtils.createTable(connectionSource, ItemTroca.class);
            TableUtils.createTable(connectionSource, ControleAniversariante.class);
            TableUtils.createTable(connectionSource, Sincronismo.class);
            TableUtils.createTable(connectionSource, Endereco.class);
            TableUtils.createTable(connectionSource, LivroCaixa.class);
            TableUtils.createTable(connectionSource, LancamentoLivroCaixa.class);
        } catch (SQLException e) {
            // getLocalizedMessage can be null, and Log.e with a null message may itself throw. A
            // failure here therefore surfaces as a crash instead of a log line.
            Log.e("SQLException->",e.getLocalizedMessage());
        }
    }

    /**
     * Each block is guarded by oldVersion < N, never by newDaVersion, so the target version plays
     * no part in choosing steps. For example, oldVersion 12 skips every block through < 12 and
     * then runs < 13, < 14, up to < 25 in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newDaVersion) {
        // This catch handles only java.sql.SQLException from TableUtils. A failing execSQL throws
        // Android's unchecked android.database.SQLException, which passes straight out of
        // onUpgrade.
        try{
            // The old version is used as the log tag and the new version as the message, so the
            // tag differs per upgrade.
            Log.i("Version Old: "+oldVersion," Version New: "+newDaVersion);
            // These steps run in order for every version above the installed one, so moving from
            // 1 straight to 25 runs all of them.
            if (oldVersion < 2) {
                    // The third argument, true, makes dropTable ignore errors, so a table that is
                    // already missing does not abort the upgrade.
                    TableUtils.dropTable(connectionSource, Equipe.class, true);
                    // Parcela is dropped here and is not recreated by any later step in this
                    // method.
                    TableUtils.dropTable(connectionSource, Parcela.class, true);
            }
            if (oldVersion < 3) {
                    // createTable without an if-not-exists guard throws when the table is already
                    // there. The catch then skips every remaining block, so this step relies on
                    // the tables being absent below version 3.
                    TableUtils.createTable(connectionSource, ControleAniversariante.class);
                    TableUtils.createTable(connectionSource, Sincronismo.class);
            }
            if (oldVersion < 4) {
                    // clearTable deletes every row but keeps the table, so sync state recorded
                    // before version 4 starts empty.
                    TableUtils.clearTable(connectionSource, Sincronismo.class);
            }
            if (oldVersion < 5) {
                    // Tables created in these early blocks take their columns from the current
                    // entity classes. That is why the later ALTER steps must check first.
                    TableUtils.createTable(connectionSource, Endereco.class);
            }
            if (oldVersion < 6) {
                    TableUtils.createTable(connectionSource, LivroCaixa.class);
                    TableUtils.createTable(connectionSource, LancamentoLivroCaixa.class);
            }
            // No block tests thresholds 7 to 9. A file at version 7, 8 or 9 skips the earlier
            // steps and starts here.
            if(oldVersion<10){
                // Every ALTER is guarded because SQLite rejects ADD COLUMN for a name already
                // present. Checking first makes each step safe to reach on a table that already
                // has the column.
                if(!this.doesColumnExistInTable(sqLiteDatabase, "itensvenda", "logradouro")) {
                    // ADD COLUMN without a default leaves existing rows with NULL in the new
                    // column.
                    sqLiteDatabase.execSQL("ALTER TABLE itensvenda ADD COLUMN logradouro VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "midia", "url")) {
                    sqLiteDatabase.execSQL("ALTER TABLE midia ADD COLUMN url VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "venda", "obs")) {
                    sqLiteDatabase.execSQL("ALTER TABLE venda ADD COLUMN obs TEXT;");
                }
            }
            if(oldVersion<11){
                if(!this.doesColumnExistInTable(sqLiteDatabase, "venda", "orcamento")) {
                    sqLiteDatabase.execSQL("ALTER TABLE venda ADD COLUMN orcamento INTEGER;");
                }
            }
            if(oldVersion<12){
                if(!this.doesColumnExistInTable(sqLiteDatabase, "lancamento", "dataRecibo")) {
                    sqLiteDatabase.execSQL("ALTER TABLE lancamento ADD COLUMN dataRecibo VARCHAR;");
                }

                if(!this.doesColumnExistInTable(sqLiteDatabase, "lancamento", "valorAnterior")) {
                    sqLiteDatabase.execSQL("ALTER TABLE lancamento ADD COLUMN valorAnterior DOUBLE;");
                }

                if(!this.doesColumnExistInTable(sqLiteDatabase, "lancamento", "lancamentoReferenciado")) {
                    sqLiteDatabase.execSQL("ALTER TABLE lancamento ADD COLUMN lancamentoReferenciado INTEGER;");
                }
            }
            if(oldVersion<13){
                // Re-running this block is harmless. Each of the fifteen checks skips a column the
                // empresa table already has, so only the missing ones are added.
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "tipo")){
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN tipo VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "documento")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN documento VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "rg")){
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN rg VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "razao_social")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN razao_social VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "data_nascimento")){
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN data_nascimento VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "cep")){
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN cep VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "endereco")){
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN endereco VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "complemento")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN complemento VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "bairro")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN bairro VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "numero")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN numero VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "cidade")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN cidade VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "estado")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN estado VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "email")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN email VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "telefone1")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN telefone1 VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "telefone2")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN telefone2 VARCHAR;");
                }
            }
            if (oldVersion < 14) {
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "responsavel")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN responsavel VARCHAR;");
                }
            }
            if (oldVersion < 15) {
                if(!this.doesColumnExistInTable(sqLiteDatabase, "empresa", "ie")) {
                    sqLiteDatabase.execSQL("ALTER TABLE empresa ADD COLUMN ie VARCHAR;");
                }
            }
            if (oldVersion < 16) {
                // The same address and document columns added to empresa at version 13 are added
                // to cliente here. Each column is checked on its own, so a partial earlier run
                // just fills the gaps.
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "tipo")){
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN tipo VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "documento")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN documento VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "rg")){
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN rg VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "razao_social")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN razao_social VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "cep")){
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN cep VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "complemento")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN complemento VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "bairro")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN bairro VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "numero")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN numero VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "cidade")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN cidade VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "estado")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN estado VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "telefone2")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN telefone2 VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "responsavel")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN responsavel VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "cliente", "ie")) {
                    sqLiteDatabase.execSQL("ALTER TABLE cliente ADD COLUMN ie VARCHAR;");
                }
            }
            if (oldVersion < 17) {
                if(!this.doesColumnExistInTable(sqLiteDatabase, "produto", "quant_minima")) {
                    sqLiteDatabase.execSQL("ALTER TABLE produto ADD COLUMN quant_minima VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "produto", "quant_maxima")) {
                    sqLiteDatabase.execSQL("ALTER TABLE produto ADD COLUMN quant_maxima VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "produto", "receita")) {
                    sqLiteDatabase.execSQL("ALTER TABLE produto ADD COLUMN receita TEXT;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "produto", "unidade_medida")) {
                    sqLiteDatabase.execSQL("ALTER TABLE produto ADD COLUMN unidade_medida VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "produto", "codigo")) {
                    sqLiteDatabase.execSQL("ALTER TABLE produto ADD COLUMN codigo VARCHAR;");
                }
            }
            if (oldVersion < 18) {
                if(!this.doesColumnExistInTable(sqLiteDatabase, "venda", "qtdeParcelamento")) {
                    sqLiteDatabase.execSQL("ALTER TABLE venda ADD COLUMN qtdeParcelamento INTEGER;");
                }
            }
            if (oldVersion < 19) {
                if(!this.doesColumnExistInTable(sqLiteDatabase, "permissoes", "livrocaixa")) {
                    sqLiteDatabase.execSQL("ALTER TABLE permissoes ADD COLUMN livrocaixa INTEGER;");
                }
            }
            if(oldVersion<20){
                if(!this.doesColumnExistInTable(sqLiteDatabase, "venda", "dataVenda")) {
                    sqLiteDatabase.execSQL("ALTER TABLE venda ADD COLUMN dataVenda VARCHAR;");
                }
            }
            // No block tests threshold 22. A file at version 21 or 22 goes straight to the < 23
            // step.
            if(oldVersion<21){
                if(!this.doesColumnExistInTable(sqLiteDatabase, "permissoes", "livro_caixa")) {
                    sqLiteDatabase.execSQL("ALTER TABLE permissoes ADD COLUMN livro_caixa INTEGER;");
                }
            }
            if(oldVersion<23){
                // Suppose LivroCaixa was created in the < 6 block from an entity that already maps
                // id_site_carrinho. The check then finds the column, and this ALTER is skipped
                // instead of failing on a duplicate name.
                if(!this.doesColumnExistInTable(sqLiteDatabase, "lancamentolivrocaixa", "id_site_carrinho")) {
                    sqLiteDatabase.execSQL("ALTER TABLE lancamentolivrocaixa ADD COLUMN id_site_carrinho INTEGER;");
                }
            }
            if(oldVersion<24){
                if(!this.doesColumnExistInTable(sqLiteDatabase, "permissoes", "panfleto")) {
                    sqLiteDatabase.execSQL("ALTER TABLE permissoes ADD COLUMN panfleto INTEGER;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "usuario", "usuarioDesde")) {
                    sqLiteDatabase.execSQL("ALTER TABLE usuario ADD COLUMN usuarioDesde VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "usuario", "ultimoLogin")) {
                    sqLiteDatabase.execSQL("ALTER TABLE usuario ADD COLUMN ultimoLogin VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "usuario", "ultimoSincronismo")) {
                    sqLiteDatabase.execSQL("ALTER TABLE usuario ADD COLUMN ultimoSincronismo VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "plano", "planoCreated")) {
                    sqLiteDatabase.execSQL("ALTER TABLE plano ADD COLUMN planoCreated VARCHAR;");
                }
                if(!this.doesColumnExistInTable(sqLiteDatabase, "plano", "planoVencimento")) {
                    sqLiteDatabase.execSQL("ALTER TABLE plano ADD COLUMN planoVencimento VARCHAR;");
                }
            }
            // This is the last step. A file at version 24 runs only this block, and the open
            // helper then records version 25.
            if(oldVersion<25){
                if(!doesColumnExistInTable(sqLiteDatabase, "usuario", "urlPanfleto")) {
                    sqLiteDatabase.execSQL("ALTER TABLE usuario ADD COLUMN urlPanfleto VARCHAR;");
                }
            }
        } catch (SQLException e) {
            Log.e("SQLException->", e.getLocalizedMessage());
        }
    }

    // Verificar se tabela tem coluna
    private boolean doesColumnExistInTable(SQLiteDatabase db, String table, String column) {
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            // The inner try ensures the cursor is closed whether getColumnIndex returns or throws,
            // leaving no open cursor behind after each of the many probes in onUpgrade.
            try {
                return cursor.getColumnIndex(column) != -1;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            // Any failure, such as a table that does not exist, reports the column as missing. The
            // caller then attempts the ALTER, which throws for a missing table.
            return false;
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Resolves the absolute path through the static context. Context.getDatabasePath returns the
     * path whether or not the file exists yet.
     */
    public static final String getDatabasePath(){
        return ctx.getDatabasePath(databaseName).getAbsolutePath();
     }

    /**
     * File.delete removes only the main database file and ignores its boolean result. Journal or
     * WAL files beside it are left in place, and an open connection held by this helper is not
     * closed first.
     */
    public void deleteDataBase(){
        ctx.getDatabasePath(databaseName).delete();
    }

    /**
     * Context.deleteDatabase removes the database together with its journal files. Unlike the
     * instance method above, it can be called without a helper reference once the static context
     * is set.
     */
    public static final void deleteDatabase(){
        ctx.deleteDatabase(databaseName);
    }
}
