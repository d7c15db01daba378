/*
 * Checks two Grafo behaviours: edge IDs read from a file stay distinct when one is a prefix of
 * another, and adjacency lookups ignore items removed from the graph.
 */
package etag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrafoTest extends JanelaTeste {

   @Test
   void arestaV1V2NaoSeConfundeComV1V20(@TempDir Path pasta) throws Exception {
      StringBuilder vertices = new StringBuilder("V:");
      // Twenty vertices written as id/label/x/y, with x spaced 40 px apart and a y of 100.
      for (int i = 1; i <= 20; i++)
         vertices.append(" v").append(i).append("/").append(i).append("/").append(40 * i).append("/100;");
      Path arquivo = pasta.resolve("vinte.grf");
      Files.writeString(arquivo, "D: Sim\n" + vertices + "\nA: v1/v20/7; v1/v2/3;\n");

      le(tela.grafo, arquivo.toString());
      // Both edges must come back as separate keys, in the order the file lists them.
      assertEquals(List.of("v1/v20", "v1/v2"), new ArrayList<>(tela.grafo.getArestasGraficas().keySet()));
   }

   @Test
   void adjacentesSoTemArestasQueAindaEstaoNoGrafo() throws Exception {
      executa(tela.getJCheckBox2()::doClick);
      vertices(4);
      executa(() -> {
         tela.grafo.addArestaGrafica("v2", "v3", "1");
         tela.grafo.addArestaGrafica("v3", "v4", "1");
         tela.grafo.removeItemGrafico("v3/v4", tela.grafo.getModelo().getCell("v3/v4"));
         // Removing v2 is expected to take edge v2/v3 with it, leaving v3 with no neighbours,
         // while v4 already lost its only edge.
         tela.grafo.removeItemGrafico("v2", tela.grafo.getModelo().getCell("v2"));
      });
      assertEquals(Set.of(), tela.grafo.getVerticesAdjacentes("v3"));
      assertEquals(Set.of(), tela.grafo.getArestasAdjacentes("v4"));
   }
}
