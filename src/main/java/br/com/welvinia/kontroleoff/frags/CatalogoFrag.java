/*
 * Shows the list of catalogs. onCreateView builds the layout, sets the action bar and asks for an
 * options menu. onActivityCreated then starts a CatalogoTask and shows a blocking progress dialog.
 * The task hands its results back through catalogoTaskCallback, which stores them, schedules
 * setData on the UI thread to bind a fresh adapter, and closes the dialog. The callback depends on
 * the dialog opened in onActivityCreated.
 */
package br.com.welvinia.kontroleoff.frags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Catalogo;
import br.com.welvinia.kontroleoff.listadap.CatalogoListAdapter;
import br.com.welvinia.kontroleoff.task.CatalogoTask;
import br.com.welvinia.kontroleoff.utils.ChangeActionBar;

import java.util.ArrayList;
import java.util.List;

public class CatalogoFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ListView lvCatalogos;
    private CatalogoListAdapter CatalogoLA;
    private List<Catalogo> catalogos;
    ProgressDialog _dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Starts as an empty list so the field is non-null before the task delivers results.
        catalogos = new ArrayList<>();

        ChangeActionBar.changeActionBar(getActivity(), "Catálogos", true, "#3992D0");
        View view = inflater.inflate(R.layout.catalogo_frag, container, false);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        this.setHasOptionsMenu(true);

        try {
            lvCatalogos = (ListView) view.findViewById(R.id.lvCatalogos);
            lvCatalogos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CatalogoLA.getItem(position);
                }
            });
        } catch (Exception e) {
            Log.e("onCreateView", "Exception", e);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the host activity's menu to already contain action_pendencias; findItem returns
        // null when the menu lacks it.
        MenuItem item = menu.findItem(R.id.action_pendencias);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task gets this fragment so it can call catalogoTaskCallback, and it needs getView(),
        // so it must run after onCreateView.
        CatalogoTask task = new CatalogoTask(this, this.getView().getContext());
        // The callback dismisses this dialog, so it has to be assigned before the task can finish.
        _dialog = ProgressDialog.show(getActivity(), "", "Carregando catálogos, por favor aguarde...", true);

        task.execute(getActivity());
    }

    /**
     * Replaces the stored list with the task result and hides the progress dialog; the list
     * appears once the posted setData runs.
     */
    public void catalogoTaskCallback(ArrayList<Catalogo> catalogoList) {
        catalogos = catalogoList;

        this.preencherCatalogos();
        _dialog.dismiss();
    }

    public void setData() {
        // A new adapter is built on every call rather than updating the old one.
        CatalogoLA = new CatalogoListAdapter(this.getView().getContext(), catalogos, getFragmentManager());
        lvCatalogos.setAdapter(CatalogoLA);
    }

    private void preencherCatalogos() {
        final Activity activity = getActivity();
        // A fragment that has been detached has no activity, so the update is dropped.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the view may be destroyed before the
                // UI thread runs it.
                if (getView() == null) return;
                setData();
            }
        });
    }

    @Override
    public void onClick(View v) { }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
