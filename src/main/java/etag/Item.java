/*
 * Wraps one mxCell, vertex or edge, with a comma-separated color pair, a title/message pair and a
 * direction flag, and builds mxGraph style strings from them. getEstiloPadrao gives the plain
 * ellipse or arrow style, and getEstiloRealce adds the colors. getPartida and getDestino wrap the
 * cell's source and target in new Vertice objects on each call, so equality is decided by cell ID.
 */
package etag;

import com.mxgraph.model.mxCell;

/* Classe abstrata que contem o estilo de execucao de um tipo, os metodos getters & setters e suas vizualizacoes graficas */
abstract class Item {

   private final mxCell item;
   /**
    * The first color becomes the stroke color in getEstiloRealce, and the second becomes a
    * vertex's fill color.
    */
   private String cores = "red,orange";
   /**
    * Index 0 holds the title and index 1 the message; getMensagem hands back this same array.
    */
   private final String[] mensagem = new String[2];
   /**
    * Only edge styles read this flag, to choose "endArrow=block" or "endArrow=none".
    */
   private Boolean direcionado = false;

   protected Item(Object item) {
      this.item = (mxCell) item;
   }

   public mxCell getItem() {
      return item;
   }

   public abstract Item getCopia();

   public abstract Item getCopia(String novasCores);

   public Boolean getDirecionado() {
      return direcionado;
   }

   public void setDirecionado(Boolean direcionado) {
      this.direcionado = direcionado;
   }

   public String[] getMensagem() {
      return mensagem;
   }

   public void setMensagem(String titulo, String mensagem) {
      this.mensagem[0] = titulo;
      this.mensagem[1] = mensagem;
   }

   public String getCores() {
      return cores;
   }

   public void setCores(String cores) {
      this.cores = cores;
   }

   public String getID() {
      return item.getId();
   }

   public String getValor() {
      return item.getValue().toString();
   }

   public Vertice getPartida() {
      return new Vertice(item.getSource());
   }

   public Vertice getDestino() {
      return new Vertice(item.getTarget());
   }

   public String getEstiloPadrao() {
      String estiloPadrao = new String();
      if (item.isEdge())
         estiloPadrao = (direcionado) ? "endArrow=block" : "endArrow=none";
      else if (item.isVertex())
         estiloPadrao = "shape=ellipse;perimeter=ellipsePerimeter";
      return estiloPadrao;
   }

   public String getEstiloRealce() {
      String estiloRealce = new String();
      // For example, "blue, pink" gives an undirected edge "endArrow=none;strokeColor=blue" and a
      // vertex with blue stroke and pink fill; a single "green" colors both.
      String[] dados = cores.split(",");

      if (item.isEdge())
         estiloRealce =
            ((direcionado) ? "endArrow=block" : "endArrow=none") +
               ";strokeColor=" + dados[0].trim();
      else if (item.isVertex()) {
         if (dados.length == 0)
            return getEstiloPadrao();
         else if (dados.length == 1)
            return "shape=ellipse;perimeter=ellipsePerimeter;strokeColor=" + dados[0].trim() + ";fillColor=" + dados[0].trim();
         estiloRealce = "shape=ellipse;perimeter=ellipsePerimeter;strokeColor=" + dados[0].trim() + ";fillColor=" + dados[1].trim();
      }

      return estiloRealce;
   }

/**
 * Inverte a ordem dos vertices de uma aresta
 */
   public void inverteAresta() {
      if (item.isEdge()) {
         // Both endpoints are wrapped before the setters run, so they keep the original ends; an
         // edge "1/2" becomes "2/1".
         Item partida = new Vertice(item.getSource());
         Item destino = new Vertice(item.getTarget());
         item.setId(destino.getID() + "/" + partida.getID());
         item.setSource(destino.getItem());
         item.setTarget(partida.getItem());
      }
   }

   @Override
   public boolean equals(Object outro) {
      if (!(outro instanceof Item))
         return false;

      if (outro == this)
         return true;

      // Two wrappers built separately around the same cell, as getPartida does on each call,
      // compare equal.
      return item.getId().equals(((Item) outro).getItem().getId());
   }

   @Override
   public int hashCode() {
      return 7;
   }
}
