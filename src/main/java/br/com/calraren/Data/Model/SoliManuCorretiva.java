package br.com.calraren.Data.Model;

import br.com.calraren.Model.ListaCorretiva;

import java.util.Date;

/**
 * Row of table SOLIMANU_CORRETIVA as SoliManuCorretivaDAO writes and reads it. It carries the
 * fields of ListaCorretiva plus the planned date SOL_DTHRPR as a Date.
 */
public class SoliManuCorretiva extends ListaCorretiva {

    private Date SOL_DTHRPR;

    public SoliManuCorretiva() {
    }

    public Date getSOL_DTHRPR() {
        return SOL_DTHRPR;
    }

    public void setSOL_DTHRPR(Date valor) {
        this.SOL_DTHRPR = valor;
    }

}
