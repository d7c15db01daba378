/*
 * Runs each graph algorithm through its menu item on small graphs and checks the exact queue it
 * leaves for Next: painted item IDs in order, then the result message text.
 */
package etag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class AlgoritmosTest extends JanelaTeste {

   /**
    * Monta o grafo na janela: vertices v1..vn e arestas "partida/destino/valor" pelos numeros
    */
   private void grafo(boolean direcionado, int vertices, String... arestas) throws Exception {
      // The Direcionado box starts checked, so it is clicked off before anything is added when an
      // undirected graph is wanted.
      if (!direcionado)
         executa(tela.getJCheckBox2()::doClick);
      vertices(vertices);
      executa(() -> {
         for (String aresta : arestas) {
            String[] partes = aresta.split("/");
            // A spec such as "1/3/4" becomes an edge from v1 to v3 with value "4".
            tela.grafo.addArestaGrafica("v" + partes[0], "v" + partes[1], partes[2]);
         }
      });
   }

   private void seleciona(String id) throws Exception {
      executa(() -> tela.grafo.getParteGrafica().setSelectionCell(tela.grafo.getModelo().getCell(id)));
   }

   /**
    * Roda o algoritmo pelo menu e devolve os passos na fila: o ID de cada item pintado e o texto
    * de cada mensagem
    */
   private List<String> roda(String algoritmo) throws Exception {
      // The algorithm ends with a modal notice, so the menu click runs without waiting; responde
      // dismisses the notice before the future is awaited.
      var execucao = menu(algoritmo);
      String aviso = responde(JOptionPane.OK_OPTION);
      execucao.get(10, TimeUnit.SECONDS);
      assertTrue(aviso.endsWith("clique em Next!"), aviso);
      // Entries with no item are messages; index 1 of getMensagem is the part compared with the
      // result text.
      return tela.explorados.stream().map(item -> item.getItem() == null ? item.getMensagem()[1] : item.getID())
            .collect(Collectors.toList());
   }

   @Test
   void primCresceDoVerticeSelecionadoTomandoArestasComoNaoDirecionadas() throws Exception {
      // The graph is directed, yet Prim from v4 takes 3->4 and 2->3 against their direction.
      grafo(true, 4, "1/2/1", "2/3/2", "3/1/3", "3/4/4", "4/1/5");
      seleciona("v4");
      assertEquals(List.of("v4", "v3/v4", "v3", "v2/v3", "v2", "v1/v2", "v1", "Peso total da \u00e1rvore: 7"), roda("AGM de Prim"));
   }

   @Test
   void kruskalPulaAArestaQueFechaCiclo() throws Exception {
      grafo(false, 4, "1/2/1", "2/3/2", "3/1/3", "3/4/4", "4/1/5");
      assertEquals(List.of("v1/v2", "v1", "v2", "v2/v3", "v3", "v3/v4", "v4", "Peso total da \u00e1rvore: 7"), roda("AGM de Kruskal"));
   }

   @Test
   void profundidadeSegueADirecaoEPintaComACorEscolhida() throws Exception {
      grafo(true, 5, "1/2/1", "1/3/1", "2/4/1", "5/1/1");
      seleciona("v1");
      // Picks AZUL in the colour box so the first Next can be checked for a blue fill.
      executa(() -> {
         for (Component controle : tela.getJPanelFundo().getComponents())
            if (controle instanceof JComboBox)
               ((JComboBox<?>) controle).setSelectedItem(Cores.AZUL);
      });
      assertEquals(List.of("v1", "v1/v2", "v2", "v2/v4", "v4", "v1/v3", "v3", "Ordem de visita: 1, 2, 4, 3"), roda("Busca em profundidade"));

      executa(tela::processaFuncionalidadeNext);
      assertTrue(celula("v1").getStyle().endsWith("fillColor=blue"));
   }

   @Test
   void larguraVisitaPorNiveis() throws Exception {
      grafo(false, 5, "1/2/1", "1/3/1", "2/4/1", "5/1/1");
      seleciona("v1");
      assertEquals(List.of("v1", "v1/v2", "v2", "v1/v3", "v3", "v5/v1", "v5", "v2/v4", "v4", "Ordem de visita: 1, 2, 3, 5, 4"),
            roda("Busca em largura"));
   }

   @Test
   void dijkstraSegueADirecaoEDizOsInalcancaveis() throws Exception {
      // v2 is reached through 1->3->2 at 3 rather than 1->2 at 4, 4->1 adds nothing because v1 is
      // closed, and v5 has no edges.
      grafo(true, 5, "1/2/4", "1/3/1", "3/2/2", "2/4/5", "4/1/1");
      seleciona("v1");
      assertEquals(List.of("v1", "v1/v3", "v3", "v3/v2", "v2", "v2/v4", "v4",
            "Dist\u00e2ncias a partir de 1:\n1: 0\n2: 3\n3: 1\n4: 8\n5: inalcan\u00e7\u00e1vel"), roda("Dijkstra"));
   }

   @Test
   void semVerticeInicialOuComValorNaoNumericoNadaEnfileira() throws Exception {
      // One edge valued "?" and no selection: Prim stops at the selection check, while Kruskal,
      // needing no selection, stops at the value check.
      grafo(false, 2, "1/2/?");
      var prim = menu("AGM de Prim");
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("Selecione o v\u00e9rtice inicial!"));
      prim.get(10, TimeUnit.SECONDS);
      assertTrue(tela.explorados.isEmpty());

      var kruskal = menu("AGM de Kruskal");
      assertEquals("Valor Inv\u00e1lido: A aresta v1/v2 tem valor n\u00e3o num\u00e9rico: \"?\"", responde(JOptionPane.OK_OPTION));
      kruskal.get(10, TimeUnit.SECONDS);
      assertTrue(tela.explorados.isEmpty());
   }
}
