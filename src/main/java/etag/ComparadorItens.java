/*
 * Orders items by their values parsed as doubles, so "10" sorts after "2" rather than before it,
 * and the descending flag simply negates the result; a value that does not parse throws
 * NumberFormatException in the middle of a sort.
 */
package etag;

import java.util.Comparator;

/**
 * Compara itens pelo valor numerico de getValor(), em ordem crescente ou decrescente
 */
public class ComparadorItens implements Comparator<Item> {

   private final boolean crescente;

   public ComparadorItens(boolean crescente) {
      this.crescente = crescente;
   }

   @Override
   public int compare(Item item1, Item item2) {
      int comparacao = Double.compare(Double.parseDouble(item1.getValor()), Double.parseDouble(item2.getValor()));
      return crescente ? comparacao : -comparacao;
   }
}
