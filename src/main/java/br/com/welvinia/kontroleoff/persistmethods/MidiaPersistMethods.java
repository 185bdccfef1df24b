/*
 * Saves Midia records in the local ORMLite database through a MidiaLocalDAO built in the
 * constructor. Both methods log the outcome and return false on an SQLException.
 */
package br.com.welvinia.kontroleoff.persistmethods;

import android.content.Context;
import android.util.Log;

import br.com.welvinia.kontroleoff.bean.Midia;
import br.com.welvinia.kontroleoff.db.DatabaseHelper;
import br.com.welvinia.kontroleoff.localdao.MidiaLocalDAO;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class MidiaPersistMethods {
	private final String TAG = getClass().getSimpleName() + "->";
	private DatabaseHelper dh ;
	private MidiaLocalDAO midiaLocalDAO ;

	public MidiaPersistMethods(Context context) {
		dh = new DatabaseHelper(context);
		try {
			midiaLocalDAO = new MidiaLocalDAO(dh.getConnectionSource());
		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	/**
	 * createOrUpdate inserts or updates according to the id of midia; the method returns true when
	 * either happened.
	 */
	public Boolean atualizar(Midia midia){
		boolean flag = false;
		try {
			Dao.CreateOrUpdateStatus status = midiaLocalDAO.createOrUpdate(midia);
			if(status.isUpdated() || status.isCreated()){
				Log.i("MIDIA ATUALIZADA ->", "true");
				flag = true;
			}else
				Log.i("MIDIA ATUALIZADA ->", "false");
		} catch (SQLException e) {
			Log.e(TAG,e.getLocalizedMessage());
		}
		
		return flag;
	}
	
	/**
	 * Only inserts: createIfNotExists leaves an existing row with the same id untouched and
	 * returns it. True therefore means a row with a positive midia_id is present, not that its
	 * fields changed.
	 */
	public Boolean update(Midia m){
		boolean flag = false;
		try {
			Midia md = midiaLocalDAO.createIfNotExists(m);
			if(md != null && md.getMidia_id() > 0){
				Log.i("MIDIA INSERIDA ->", "true");
				flag = true;
			}else
				Log.i("MIDIA INSERIDA ->", "false");
		} catch (SQLException e) {
			Log.e(TAG,e.getLocalizedMessage());
		}
		
		return flag;
	}
}
