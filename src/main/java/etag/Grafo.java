package etag;

import com.mxgraph.layout.mxParallelEdgeLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contem uma representacao do grafo no mundo real
 */
public class Grafo {

   /**
    * These fields stay null until createGraph runs, so the graphical methods need drawGraph (or
    * createGraph) first.
    */
   private mxGraph parteGrafica;
   private mxGraphComponent grafoComponente;
   private mxParallelEdgeLayout layout;

   /**
    * Mantem um mapeamento com todos os vertices {ID do vertice, Vertice}
    */
   private final Map<String, Vertice> mapaVertices;
   /**
    * Contem todas as arestas adjascentes a um vertice
    * {ID do vertice, conjunto de Arestas}
    */
   private final Map<String, Set<Aresta>> mapaArestasAdjacentes;
   /**
    * Mantem um mapeamento com todas as arestas direcionadas do grafo
    * {ID do vertice 1/ID do vertice 2 = Aresta e}
    */
   private final Map<String, Aresta> mapaArestasDirecionadas;
   /**
    * Mantem um mapeamento com todas as arestas nao direcionadas do grafo
    * {ID do vertice 1/ID do vertice 2 = Aresta e}
    */
   private final Map<String, Aresta> mapaArestasNaoDirecionadas;
   /**
    * Contem todas as informacoes do diagrama a serem salvas no arquivo de saida
    */
   protected String conteudoArquivo;

   /**
    * This must match the vertex style in Item.getEstiloPadrao, so a highlight can later be turned
    * back into the default look.
    */
   private final String estiloPadraoVertice = "shape=ellipse;perimeter=ellipsePerimeter";
   /**
    * This is the next automatic ID. getNextInt hands out 1, 2, 3... and redrawGraph sets it back
    * to 1.
    */
   private int nextInt = 1;
   private Boolean direcionado;
   /**
    * Vertices are drawn CELL_RADIUS wide and high. A quarter of it (10) is the offset between the
    * mouse point and the cell corner.
    */
   private final int CELL_RADIUS = 40;


   protected Grafo() {
      mapaVertices = new LinkedHashMap<>();
      mapaArestasAdjacentes = new LinkedHashMap<>();
      mapaArestasDirecionadas = new LinkedHashMap<>();
      mapaArestasNaoDirecionadas = new LinkedHashMap<>();
   }

   /**
    * @return A parte grafica do grafo
    */
   public mxGraph getParteGrafica() {
      return parteGrafica;
   }

   protected void setParteGrafica(mxGraph parteGrafica) {
      this.parteGrafica = parteGrafica;
   }

   public mxGraphComponent getGrafoComponente() {
      return grafoComponente;
   }

   protected void setGrafoComponente(mxGraphComponent grafoComponente) {
      this.grafoComponente = grafoComponente;
   }

   public mxGraphModel getModelo() {
      return (mxGraphModel) parteGrafica.getModel();
   }

   /**
    * Retorna o ID de um item com base na celula representada
    * @param item: Item que deseja-se obter o ID
    * @return O ID do item
    */
   public String getComponente(Object item) {
      for (Map.Entry<String, Object> componente : getModelo().getCells().entrySet())
         if (((mxCell) componente.getValue()).getId().equals(((mxCell)item).getId()))
            return componente.getKey();
      return null;
   }

   /**
    * Verifica se uma lista de objetos possui uma aresta
    * @param listaComponentes: Lista de objetos onde deseja-se verificar
    * @return true se encontrar uma aresta nos objetos, false caso contrario
    */
   public Boolean contemAresta(Object[] listaComponentes) {
      for (Object componente : listaComponentes)
         if (getModelo().isEdge(componente))
            return true;
      return false;
   }

   /**
    * Verifica se um novo ID de aresta ja existe no grafico
    * @param novoID: Identificacao da aresta
    * @return Se o ID existe ou nao
    */
   public Boolean contemAresta(String novoID) {
      // Matching is by the whole ID, so "v1/v2" is not found inside an ID such as "v1/v20".
      for (String arestaID : getArestasGraficas().keySet())
         if (arestaID.equals(novoID))
            return true;
      return false;
   }

   /**
    * @return O mapeamento de todos os vertices
    */
   public Map<String, Vertice> getMapaVertices() { return mapaVertices; }

   /**
    * Retorna o conjunto dos vertices que sao adjacentes ao que foi passado
    * @param verticeID: Identificacao do vertice
    *
    * @return O conjutno dos vertices adjacentes
    */
   public Set<Vertice> getVerticesAdjacentes(String verticeID) {
      Set<Vertice> vertices = new HashSet<>();
      // This throws if the vertex was never added, because its set is null. A loop edge adds the
      // vertex itself.
      for (Aresta aresta : getArestasAdjacentes(verticeID))
         if (aresta.getPartida().getID().equals(verticeID))
            vertices.add(aresta.getDestino());
         else if (aresta.getDestino().getID().equals(verticeID))
            vertices.add(aresta.getPartida());
      return vertices;
   }

   /**
    * Retorna o conjunto de arestas que sao incidentes ao vertice passado como parametro
    * @param verticeID: Identificacao do vertice incidente
    * @return O conjunto das arestas com os quais o vertice incide
    */
   public Set<Aresta> getArestasAdjacentes(String verticeID) {
      return mapaArestasAdjacentes.get(verticeID);
   }

   public Boolean getDirecionado() {
      return direcionado;
   }

   public void setDirecionado(Boolean direcionado) {
      // conteudoArquivo must already hold D, V and A as its first three lines. split drops
      // trailing empty lines, so fewer than three throws. Only the D line is rebuilt here.
      this.direcionado = direcionado;
      String[] anterior = conteudoArquivo.split("\n");
      conteudoArquivo = "D: "+(direcionado ? "Sim" : "Não") + "\n" +anterior[1] + "\n" +anterior[2];
   }

   public String getEstiloAresta() {
      // A null direcionado throws on unboxing. fromFile or setDirecionado must set it before edges
      // are styled.
      return (direcionado) ? "endArrow=block" : "endArrow=none";
   }

   protected Integer getNextInt() {
      return nextInt++;
   }

   protected void setNextInt(Integer nextInt) {
      this.nextInt = nextInt;
   }

   /**
    * Atualiza o conteudo do arquivo para o diagrama atual
    */
   protected void atualizaVertices() {
      String[] anterior = conteudoArquivo.split("\n");
      StringBuilder dadosVertices = new StringBuilder();
      dadosVertices.append("V: ");
      for (Vertice v : mapaVertices.values()) {
         dadosVertices.append(v.getID());
         dadosVertices.append("/");
         dadosVertices.append(v.getValor());
         dadosVertices.append("/");
         // Adding CELL_RADIUS/4 undoes the offset in addVerticeGrafico. A click at x=100 gives
         // cell x=90, which is saved as 100 and reloads at the same place.
         dadosVertices.append((int)v.getItem().getGeometry().getX()+CELL_RADIUS/4);
         dadosVertices.append("/");
         dadosVertices.append((int)v.getItem().getGeometry().getY()+CELL_RADIUS/4);
         dadosVertices.append("; ");
      }
      // This drops the last space, so "V: 1/a/100/100; " ends as "...;". With no vertices the line
      // becomes "V:".
      dadosVertices.replace(dadosVertices.length()-1, dadosVertices.length(), "");
      // The V line is assumed to be the second line and A the third. fromFile leaves blank lines
      // out, so they do not shift these positions.
      conteudoArquivo = anterior[0]+"\n" + dadosVertices +"\n"+anterior[2];
   }

   /**
    * Atualiza as arestas do diagrama e o conteudo do arquivo
    */
   protected void atualizaArestas() {
      String arestaUmID, valorAtual, valorAntes;
      String[] arestaID;
      String[] anterior = conteudoArquivo.split("\n");
      List<String> arestas = new ArrayList<>();
      StringBuilder dadosArestas = new StringBuilder();
      Object[] itens = getModelo().getCells().values().toArray();
      dadosArestas.append("A: ");
      for (Object a : itens) {
         mxCell aresta = (mxCell) a;
         // The list keeps each edge ID from being written twice.
         if (aresta.isEdge() && !arestas.contains(aresta.getId())) {
            arestaUmID = aresta.getId();
            arestaID = arestaUmID.trim().split("/");
            // The value stored in the maps is compared with the cell's current label.
            valorAntes = getArestaGrafica(arestaUmID).getValue().toString();
            valorAtual = aresta.getValue().toString();

            // The label was edited in the view, so the edge is removed and inserted again with the
            // new value under the same "source/target" ID.
            if (!valorAntes.equals(valorAtual)) {
               removeArestaGrafica(arestaUmID, a);
               addArestaGrafica(arestaID[0], arestaID[1], valorAtual);
            }
            // The style is reapplied so arrows follow the current direcionado setting.
            getModelo().setStyle(a, getEstiloAresta());
            arestas.add(aresta.getId());
            // Each entry is "source/target/value", the form fromFile and fromDiagrama read back.
            dadosArestas.append(aresta.getId());
            dadosArestas.append("/");
            dadosArestas.append(aresta.getValue());
            dadosArestas.append("; ");
         }
      }
      dadosArestas.replace(dadosArestas.length()-1, dadosArestas.length(), "");
      conteudoArquivo = anterior[0]+"\n"+anterior[1] + "\n" + dadosArestas;
   }

   /**
    * Cria o grafo para plotar
    */
   protected void createGraph() {
      parteGrafica = new mxGraph();
      parteGrafica.setCellStyle("edgeStyle=mxEdgeStyle.EntityRelation");

      //1 - Permite edicao via grafico
      //2 - Impede arestas pendentes
      //3 - Permite loops
      //4 - Desabilita copiar/colar
      //5 - Impede desconexao
      //6 - Desabilita soltar celulas sobre outras
      //7 - Desabilita splitar
      //8 - Impede adicionar pontos para mudar edge
      //9 - Desabilita moving edge label com mouse
      parteGrafica.setCellsEditable(true);
      parteGrafica.setAllowDanglingEdges(false);
      parteGrafica.setAllowLoops(true);
      parteGrafica.setCellsCloneable(false);
      parteGrafica.setCellsDisconnectable(false);
      parteGrafica.setDropEnabled(false);
      parteGrafica.setSplitEnabled(false);
      parteGrafica.setCellsBendable(false);
      parteGrafica.setEdgeLabelsMovable(false);

      grafoComponente = new mxGraphComponent(parteGrafica);
      grafoComponente.setAntiAlias(false);
      grafoComponente.setConnectable(false);
      layout = new mxParallelEdgeLayout(parteGrafica);
   }

   protected mxGraphComponent drawGraph() {
      createGraph();
      showGraph();
      return grafoComponente;
   }

   public void redrawGraph() {
      parteGrafica.getModel().beginUpdate();
      // Only the cells are removed; the maps here keep their entries. The update block makes the
      // removal one model change.
      parteGrafica.removeCells(parteGrafica.getChildCells(parteGrafica.getDefaultParent(), true, true));
      grafoComponente = new mxGraphComponent(parteGrafica);
      grafoComponente.setAntiAlias(true);
      grafoComponente.setConnectable(true);
      parteGrafica.getModel().endUpdate();
      setNextInt(1);
      showGraph();
   }

   public void showGraph() {
      parteGrafica.getModel().beginUpdate();
      layout.execute(parteGrafica.getDefaultParent());
      parteGrafica.getModel().endUpdate();
   }

   /**
    * Adiciona um vertice no grafico
    * @param verticeID: Identificacao do vertice onde sera adicionado no mapeamento
    * @param valor: Valor do vertice
    * @param xMouse: Coordenada X do mouse
    * @param yMouse: Coordenada Y do mouse
    */
   public void addVerticeGrafico(String verticeID, String valor, Integer xMouse, Integer yMouse) {
      // This centres the 40 by 40 cell near the click: corner = mouse minus 10.
      int x = xMouse - (CELL_RADIUS / 4);
      int y = yMouse - (CELL_RADIUS / 4);
      Object vertex = parteGrafica.insertVertex(parteGrafica.getDefaultParent(), verticeID, valor, x, y, CELL_RADIUS, CELL_RADIUS, estiloPadraoVertice);

      mapaVertices.put(verticeID, new Vertice(vertex));
      // Every vertex needs its own adjacency set before any edge touching it is mapped. Reusing an
      // ID replaces the vertex and empties its set.
      mapaArestasAdjacentes.put(verticeID, new HashSet<>());
   }

   /**
    * Remove um vertice de todas as estruturas de dados da parte grafica
    * @param verticeID: Identificacao do vertice onde sera removido no mapeamento
    * @param  vertice: Celula do vertice que sera removida
    */
   protected void removeVerticeGrafico(String verticeID, Object vertice) {
      mapaVertices.remove(verticeID);
      // removeArestaGrafica takes each edge out of the adjacency sets, so a copy of this set is
      // iterated.
      if (mapaArestasAdjacentes.get(verticeID) != null)
         for (Item item : new ArrayList<>(mapaArestasAdjacentes.get(verticeID)))
            removeArestaGrafica(item.getItem().getId(), item.getItem());

      // A copy is needed because removeArestaGrafica removes from mapaArestasDirecionadas during
      // the loop.
      List<Item> arestas = new ArrayList<>();
      arestas.addAll(mapaArestasDirecionadas.values());

      // In a directed graph, incoming edges sit only in the source vertex's set, so they are found
      // here by target ID.
      for (Item item : arestas) {
         if (item.getItem().getTarget().getId().equals(verticeID)) {
            removeArestaGrafica(item.getItem().getId(), item.getItem());
         }
      }

      mapaArestasAdjacentes.remove(verticeID);
      getModelo().remove(vertice);
   }

   /**
    * Adiciona uma aresta no grafico
    * @param partidaID: Identificacao do vertice de onde comeca a aresta
    * @param destinoID: Identificacao do vertice onde termina a aresta
    * @param valor: Valor da aresta
    */
   public void addArestaGrafica(String partidaID, String destinoID, String valor) {
      Item partida, destino;

      partida = mapaVertices.get(partidaID);
      destino = mapaVertices.get(destinoID);

      // The edge ID is always "source/target". It takes the current direction, and an unknown
      // vertex ID throws.
      Object edge = parteGrafica.insertEdge(parteGrafica.getDefaultParent(), partidaID + "/" + destinoID, valor, partida.getItem(), destino.getItem(), getEstiloAresta());
      addArestaMapeada(partidaID + "/" + destinoID, new Aresta(edge, this.direcionado));
   }

   /**
    * Adiciona uma aresta nas estruturas de dados da parte grafica
    * @param arestaID: Identificacao da aresta, possui o numero do vertice de onde comeca e onde termina a aresta
    * @param edge: Aresta que sera acrescentada no mapeamento
    */
   protected void addArestaMapeada(String arestaID, Aresta edge) {
      // A directed edge is recorded only at its source, an undirected one at both ends. For a
      // loop, both ends are the same set and it keeps one copy.
      Set<Aresta> arestas1 = getArestasAdjacentes(edge.getPartida().getID());
      arestas1.add(edge);

      if (!edge.getDirecionado()) {
         Set<Aresta> arestas2 = getArestasAdjacentes(edge.getDestino().getID());
         arestas2.add(edge);
         mapaArestasAdjacentes.put(edge.getDestino().getID(), arestas2);
      }

      mapaArestasAdjacentes.put(edge.getPartida().getID(), arestas1);
      // Both maps receive every edge, so the map chosen by direcionado is complete whichever mode
      // is active.
      mapaArestasDirecionadas.put(arestaID, edge);
      mapaArestasNaoDirecionadas.put(arestaID, edge);
   }

   /**
    * Remove uma aresta de todas as estruturas de dados da parte grafica
    * @param arestaID: Identificacao da aresta removida
    * @param aresta: Aresta que sera removida
    */
   protected void removeArestaGrafica(String arestaID, Object aresta) {
      Aresta removida = mapaArestasDirecionadas.remove(arestaID);
      mapaArestasNaoDirecionadas.remove(arestaID);
      for (Set<Aresta> arestas : mapaArestasAdjacentes.values())
         arestas.remove(removida);

      getModelo().remove(aresta);
   }

   /**
    * Remove um item do grafico, o item pode ser um vertice ou uma aresta
    * @param itemID: Identificacao do item removido
    * @param item: o item que sera removido
    */
   public void removeItemGrafico(String itemID, Object item) {
      if (((mxCell) item).isVertex())
         removeVerticeGrafico(itemID, item);
      else if (((mxCell) item).isEdge())
         removeArestaGrafica(itemID, item);
   }

   /**
    * Acha a aresta na parte grafica
    * @param arestaID: Identificacao da aresta
    * @return A celula que a aresta esta representada
    */
   public mxCell getArestaGrafica(String arestaID) {
      mxCell aresta;

      // An unknown ID throws instead of returning null.
      if (direcionado)
         aresta = mapaArestasDirecionadas.get(arestaID).getItem();
      else
         aresta = mapaArestasNaoDirecionadas.get(arestaID).getItem();

      return aresta;
   }

   /**
    * @return O mapeamento de todas as arestas
    */
   public Map<String, Aresta> getArestasGraficas() {
      if (direcionado)
         return mapaArestasDirecionadas;
      else
         return mapaArestasNaoDirecionadas;
   }

   /**
    * Pega o vertice que esta selecionado
    *
    * @return O vertice selecionado
    */
   public Vertice getVerticeSelecionado() {
      if (parteGrafica.getSelectionCell() == null)
         return null;
      Vertice item = new Vertice(parteGrafica.getSelectionCell());
      // Each call builds a new wrapper. A selected edge gives null.
      return item.getItem().isVertex() ? item : null;
   }

   /**
    * Limpa todas as estruturas de dados da parte grafica
    */
   protected void limpaArestasMapeadas() {
      mapaArestasAdjacentes.clear();
      mapaArestasDirecionadas.clear();
      mapaArestasNaoDirecionadas.clear();
   }

   /**
    * Cria o grafico com bases em um arquivo
    *
    * @param path: Caminho do arquivo textual
    * @return O componente grafico do grafo
    * @throws IOException           Levanta uma excecao se houver erro na leitura do arquivo
    * @throws ArestaErradaException Levanta uma excecao se uma aresta do arquivo estiver mal formada
    */
   protected mxGraphComponent fromFile(String path) throws IOException, ArestaErradaException {
      File file = new File(path);
      String[] lineVertex;
      String valor;
      String[] dados;
      String lineFile;
      String[] arestaLine;
      try (BufferedReader fileBuffer = new BufferedReader(new FileReader(file))) {
         // Every trimmed line, except blank ones, is copied verbatim, so conteudoArquivo
         // mirrors the file in its order.
         conteudoArquivo = "";
         while (fileBuffer.ready()) {
            lineFile = fileBuffer.readLine().trim();

            if (!lineFile.isEmpty()) {
               // Only the first character is checked. substring(2) skips the letter and colon, so
               // "D: Sim" means directed and any other text means undirected.
               if (lineFile.startsWith("D")) {
                  direcionado = lineFile.substring(2).trim().equals("Sim");
               } else if (lineFile.startsWith("V")) {
                  lineVertex = lineFile.substring(2).split(";");
                  for (String vertice : lineVertex) {
                     dados = vertice.trim().split("/");
                     // Entries without exactly four fields are skipped silently. Non-numeric
                     // coordinates throw NumberFormatException.
                     if (dados.length == 4)
                        addVerticeGrafico(dados[0], dados[1], new Integer(dados[2]), new Integer(dados[3]));
                  }
              } else if (lineFile.startsWith("A")) {
                  // Vertices and the D line must come before this line, because edges look up
                  // their endpoints and take the current direction.
                  try {
                     for (String aresta : lineFile.substring(2).split(";")) {
                        if (!aresta.trim().equals("")) {
                           arestaLine = aresta.trim().split("/");
                           // An edge already present is skipped, so duplicate entries in the file
                           // create one edge. A missing value becomes "".
                           if (!contemAresta(arestaLine[0].trim() + "/" + arestaLine[1].trim())) {
                              valor = arestaLine.length > 2 ? arestaLine[2].trim() : "";
                              addArestaGrafica(arestaLine[0].trim(), arestaLine[1].trim(), valor);
                           }
                        }
                     }
                  }catch (ArrayIndexOutOfBoundsException ex){
                     // An entry with fewer than two "/"-separated fields ends here as a malformed
                     // edge.
                     throw new ArestaErradaException(ex.getMessage());
                  }
               }
               conteudoArquivo += lineFile + "\n";
            }
         }
         fileBuffer.close();
      }
      return grafoComponente;
   }

   /**
    * Atualiza o diagrama baseado no conteudo do arquivo
    */
   protected void fromDiagrama() {
      String[] lineVertex;
      String valor;
// ID da aresta: <ID Item Partida>/<ID Item Destino>/<Valor da Aresta>
// Exemplo: 1/2/100
      String[] dados;
      // Same parsing as fromFile but from memory. A malformed edge entry propagates
      // ArrayIndexOutOfBoundsException unchanged.
      for (String lineText : conteudoArquivo.split("\n")) {
         if (!lineText.isEmpty()) {
            if (lineText.startsWith("D")) {
               direcionado = lineText.substring(2).trim().equals("Sim");
            } else if (lineText.startsWith("V")) {
               lineVertex = lineText.substring(2).split(";");
               for (String vertice : lineVertex) {
                  dados = vertice.trim().split("/");
                  if (dados.length == 4)
                     addVerticeGrafico(dados[0], dados[1], new Integer(dados[2]), new Integer(dados[3]));
               }
            } else if (lineText.startsWith("A")) {
               String[] arestaLine;
               for (String aresta : lineText.substring(2).split(";")) {
                  if (!aresta.trim().equals("")) {
                     arestaLine = aresta.trim().split("/");
                     if (!contemAresta(arestaLine[0].trim() + "/" + arestaLine[1].trim())) {
                        valor = arestaLine.length > 2 ? arestaLine[2].trim() : "";
                        addArestaGrafica(arestaLine[0].trim(), arestaLine[1].trim(), valor);
                     }
                  }
               }
            }
         }
      }
   }
}
