package etag;

/**
 * Caso em que o TAD representa uma mensagem no grafo
 */
public class Mensagem extends Item
{
   public Mensagem(String titulo, String mensagem)
   {
      // This is built with no cell, so only the title and message are usable. Cell-based methods
      // such as getID fail here.
      super(null);
      setMensagem(titulo, mensagem);
   }

   @Override
   public Mensagem getCopia()
   {
      return new Mensagem(getMensagem()[0], getMensagem()[1]);
   }

   /**
    * Metodo sobrecarregado para passar as novas cores para a copia
    * @param novasCores
    * @return Mensagem nova
    */
   @Override
   public Mensagem getCopia(String novasCores)
   {
      Mensagem copia = new Mensagem(getMensagem()[0], getMensagem()[1]);
      copia.setCores(novasCores);      
      return copia;
   }
}
