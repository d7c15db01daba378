/*
 * Checked exception that carries a message about a malformed edge in a graph file.
 */
package etag;

/**
 * Levantada quando uma aresta do arquivo de grafo esta mal formada
 */
public class ArestaErradaException extends Exception {

   public ArestaErradaException(String mensagem) {
      super(mensagem);
   }
}
