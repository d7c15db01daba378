package etag;

/**
 * Caso em que o TAD representa um Vertice no grafo
 */
public class Vertice extends Item {

   public Vertice(Object item) {
      super(item);
   }

   @Override
   public Vertice getCopia() {
      // Copies wrap the same cell, so changes to the cell appear through both.
      return new Vertice(getItem());
   }

   @Override
   public Vertice getCopia(String novasCores) {
      Vertice copia = new Vertice(getItem());
      copia.setCores(novasCores);
      return copia;
   }
}
