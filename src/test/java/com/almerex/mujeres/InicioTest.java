package com.almerex.mujeres;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.widgets.LabelView;

import org.junit.Test;

public class InicioTest extends PruebaBase {

    @Test
    public void elInicioMuestraLaLineaDeTiempoDelServidor() throws Exception {
        firmadaAna();
        MainActivity a = abre(MainActivity.class);
        final RecyclerView rv = a.findViewById(R.id.rv);
        espera(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals("Hola, Ana López", ((LabelView) a.findViewById(R.id.titulo)).getText().toString());
    }
}
