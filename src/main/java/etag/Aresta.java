package etag;

/**
 * Representa uma aresta. Hereda de Item e não acrescenta nenhum outro atributo a classe
 * 
 */
public class Aresta extends Item {

  public Aresta(Object item, Boolean direcionado) {
    super(item);
    super.setDirecionado(direcionado);
  }

  @Override
  public Aresta getCopia(){
    return new Aresta(getItem(), getDirecionado());
  }
  
  @Override
  public Aresta getCopia(String novasCores){ 
    Aresta copia = new Aresta(getItem(), getDirecionado());
    copia.setCores(novasCores);
    return copia;        
  }

}
