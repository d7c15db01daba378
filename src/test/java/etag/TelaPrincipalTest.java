/*
 * Drives the whole window as a user would, through mouse events, shortcuts, menus and dialog
 * answers, and checks the graph model, cell styles, saved files and window state. Files go to a
 * temporary folder JUnit creates for each test.
 */
package etag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TelaPrincipalTest extends JanelaTeste {

   private static final int CTRL = InputEvent.CTRL_DOWN_MASK;
   @TempDir
   Path pasta;

   private void seleciona(String... ids) throws Exception {
      executa(() -> {
         tela.grafo.getParteGrafica().clearSelection();
         for (String id : ids)
            tela.grafo.getParteGrafica().addSelectionCell(celula(id));
      });
   }

   private List<String> linhas(File arquivo) throws Exception {
      // Saved files are read as ISO-8859-1; the undirected D line is checked by prefix, so its
      // accented word is never compared.
      return Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1);
   }

   /** Grava o arquivo na pasta e o escolhe no seletor que o item de menu abre. */
   private CompletableFuture<Void> escolhePeloMenu(String item, String nome, String conteudo) throws Exception {
      File arquivo = pasta.resolve(nome).toFile();
      Files.writeString(arquivo.toPath(), conteudo);
      // The menu action blocks on the file chooser, so it starts without waiting and escolhe
      // answers the chooser.
      CompletableFuture<Void> acao = menu(item);
      escolhe(arquivo);
      return acao;
   }

   @Test
   void abreComAreaDeVisualizacaoNaAba0() {
      assertEquals("\u00c1rea de Visualiza\u00e7\u00e3o", tela.getJTabbedPane1().getTitleAt(0));
      assertSame(tela.grafoComponente, tela.getJTabbedPane1().getComponentAt(0));
      assertTrue(tela.getJCheckBox2().isSelected());
      assertEquals(JFrame.EXIT_ON_CLOSE, tela.getDefaultCloseOperation());
   }

   @Test
   void adicionaVerticePorCliqueEPorTecla() throws Exception {
      // In add-vertex mode a click at (100,100) creates v1; clearing the group leaves no mode, so
      // the click at (300,100) adds nothing.
      executa(tela.getJRadioButton1()::doClick);
      mouse(MouseEvent.MOUSE_CLICKED, 100, 100);
      executa(() -> tela.getJRadioButton2().getModel().getGroup().clearSelection());
      mouse(MouseEvent.MOUSE_CLICKED, 300, 100);
      mouse(MouseEvent.MOUSE_MOVED, 200, 150);
      // Ctrl+V adds a vertex at the pointer's last position: x=200 gives a geometry x of 190.
      tecla(KeyEvent.VK_V, CTRL).get(10, TimeUnit.SECONDS);

      assertEquals(List.of("v1", "v2"), List.copyOf(tela.grafo.getMapaVertices().keySet()));
      assertEquals("2", celula("v2").getValue());
      assertEquals(190, (int) celula("v2").getGeometry().getX());
   }

   @Test
   void adicionaArestaPelaTeclaEAvisaSelecaoInvalida() throws Exception {
      vertices(3);
      // With nothing selected, Ctrl+E warns and adds nothing.
      tecla(KeyEvent.VK_E, CTRL);
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("Nenhum v\u00e9rtice foi selecionado..."));

      // Selection order sets direction: v2, selected first, becomes the source of v2/v1.
      seleciona("v2", "v1");
      var aresta = tecla(KeyEvent.VK_E, CTRL);
      assertEquals("Valor da Aresta: Informe um valor para a aresta", responde("4"));
      aresta.get(10, TimeUnit.SECONDS);
      assertEquals("4", celula("v2/v1").getValue());
      assertEquals("v2", celula("v2/v1").getSource().getId());

      // A second edge in the same direction is refused, as are three vertices or a vertex mixed
      // with an edge.
      tecla(KeyEvent.VK_E, CTRL);
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("J\u00e1 existe aresta de v2 para v1!"));
      seleciona("v1", "v2", "v3");
      tecla(KeyEvent.VK_E, CTRL);
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("selecione dois v\u00e9rtices!"));
      seleciona("v1", "v2/v1");
      tecla(KeyEvent.VK_E, CTRL);
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("selecione apenas v\u00e9rtices!"));
   }

   @Test
   void deletarVerticeLevaSuasArestas() throws Exception {
      vertices(3);
      executa(() -> {
         tela.grafo.addArestaGrafica("v1", "v2", "1");
         tela.grafo.addArestaGrafica("v3", "v1", "2");
         tela.grafo.addArestaGrafica("v2", "v3", "3");
      });
      seleciona("v1");
      // Delete on v1 removes both its edges, incoming v3/v1 and outgoing v1/v2, leaving only
      // v2/v3.
      tecla(KeyEvent.VK_DELETE, 0).get(10, TimeUnit.SECONDS);
      assertEquals(List.of("v2/v3"), List.copyOf(tela.grafo.getArestasGraficas().keySet()));
      assertNull(celula("v3/v1"));

      // In delete mode a mouse release removes the selected v3 along with its remaining edge.
      executa(tela.getJRadioButton2()::doClick);
      seleciona("v3");
      mouse(MouseEvent.MOUSE_RELEASED, 300, 100);
      assertEquals(List.of("v2"), List.copyOf(tela.grafo.getMapaVertices().keySet()));
      assertTrue(tela.grafo.getArestasGraficas().isEmpty());
   }

   @Test
   void selecionaTudoPelaTecla() throws Exception {
      vertices(2);
      executa(() -> tela.grafo.addArestaGrafica("v1", "v2", "1"));
      tecla(KeyEvent.VK_A, CTRL).get(10, TimeUnit.SECONDS);
      // Two vertices plus one edge make three selected cells.
      assertEquals(3, tela.grafo.getParteGrafica().getSelectionCount());
   }

   @Test
   void direcionadoMudaSetasEALinhaDDoArquivo() throws Exception {
      vertices(2);
      executa(() -> tela.grafo.addArestaGrafica("v1", "v2", "1"));
      File arquivo = pasta.resolve("g.grf").toFile();

      // Unchecking Direcionado drops the arrowheads and writes an undirected D line; checking it
      // again restores both.
      executa(tela.getJCheckBox2()::doClick);
      executa(() -> tela.salvarDados(false, arquivo.toString()));
      assertEquals("endArrow=none", celula("v1/v2").getStyle());
      assertTrue(linhas(arquivo).get(0).startsWith("D: N"));

      executa(tela.getJCheckBox2()::doClick);
      executa(() -> tela.salvarDados(false, arquivo.toString()));
      assertEquals("endArrow=block", celula("v1/v2").getStyle());
      assertEquals("D: Sim", linhas(arquivo).get(0));
   }

   @Test
   void novoOfereceSalvarEGravaGrafoVazio() throws Exception {
      vertices(1);
      var novo = menu("Novo");
      // After answering No, a chooser still opens; the empty new graph is written under the chosen
      // name with .grf appended, and the tab title shows it.
      assertTrue(responde(JOptionPane.NO_OPTION).contains("antes de criar um novo?"));
      escolhe(pasta.resolve("aula").toFile());
      novo.get(10, TimeUnit.SECONDS);

      assertEquals(List.of("D: Sim", "V:", "A:"), linhas(pasta.resolve("aula.grf").toFile()));
      assertTrue(tela.grafo.getMapaVertices().isEmpty());
      assertEquals("\u00c1rea de Visualiza\u00e7\u00e3o - aula.grf", tela.getJTabbedPane1().getTitleAt(0));
   }

   @Test
   void salvarPedeOCaminhoSoNaPrimeiraVezEOArquivoRelidoDaOMesmoGrafo() throws Exception {
      vertices(2);
      executa(() -> tela.grafo.addArestaGrafica("v1", "v2", "7"));
      var salvar = menu("Salvar");
      escolhe(pasta.resolve("grafo").toFile());
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("salvos com sucesso!"));
      salvar.get(10, TimeUnit.SECONDS);

      // The second save reuses the stored path and only shows the success dialog; the new v3 is
      // written as id/label/x/y.
      vertices(1);
      salvar = menu("Salvar");
      responde(JOptionPane.OK_OPTION);
      salvar.get(10, TimeUnit.SECONDS);
      File arquivo = pasta.resolve("grafo.grf").toFile();
      assertEquals("V: v1/1/100/100; v2/2/200/100; v3/3/100/100;", linhas(arquivo).get(1));

      // A separate Grafo needs createGraph on the event thread before it can read the file.
      Grafo relido = new Grafo();
      executa(relido::createGraph);
      le(relido, arquivo.toString());
      assertTrue(relido.getDirecionado());
      assertEquals(tela.grafo.getMapaVertices().keySet(), relido.getMapaVertices().keySet());
      assertEquals("7", relido.getArestasGraficas().get("v1/v2").getValor());
      assertEquals(1, relido.getArestasGraficas().size());
   }

   @Test
   void abrirReconstroiOGrafoEOCheckBoxSegueALinhaD() throws Exception {
      // The file starts with a blank line and declares an undirected graph; the box follows its D
      // line, and the edge gets no arrowhead.
      escolhePeloMenu("Abrir", "lido.grf", "\nD: N\u00e3o\nV: v4/a/100/100; v3/b/200/100;\nA: v4/v3/3;\n").get(10, TimeUnit.SECONDS);

      assertFalse(tela.getJCheckBox2().isSelected());
      assertEquals("b", celula("v3").getValue());
      assertEquals("endArrow=none", celula("v4/v3").getStyle());
      // Each endpoint lists the other as adjacent, so the two counts add up to 2.
      assertEquals(2, tela.grafo.getVerticesAdjacentes("v3").size() + tela.grafo.getVerticesAdjacentes("v4").size());
      assertEquals("\u00c1rea de Visualiza\u00e7\u00e3o - lido.grf", tela.getJTabbedPane1().getTitleAt(0));

      // o novo vertice pula os ids ja tomados, e a linha em branco nao tira a linha D do arquivo
      vertices(1);
      assertEquals(List.of("v4", "v3", "v5"), List.copyOf(tela.grafo.getMapaVertices().keySet()));
      File arquivo = pasta.resolve("lido.grf").toFile();
      executa(() -> tela.salvarDados(false, arquivo.toString()));
      assertTrue(linhas(arquivo).get(0).startsWith("D: N"));
      assertEquals(List.of("V: v4/a/100/100; v3/b/200/100; v5/5/100/100;", "A: v4/v3/3;"), linhas(arquivo).subList(1, 3));
   }

   @Test
   void abrirArestaMalFormadaAvisaArestaInvalida() throws Exception {
      var abrir = escolhePeloMenu("Abrir", "ruim.grf", "D: Sim\nV: v1/a/100/100;\nA: v1;\n");
      // An edge entry holding a single ID makes opening fail with the Aresta Invalida dialog.
      assertTrue(responde(JOptionPane.OK_OPTION).startsWith("Aresta Invalida: "));
      abrir.get(10, TimeUnit.SECONDS);
   }

   @Test
   void importarCSVCriaGrafoNaoDirecionadoComOsNomes() throws Exception {
      // The first row and column hold names; the symmetric 0/1 matrix gives one undirected edge
      // per pair, with vertices labelled by the names.
      escolhePeloMenu("Importar CSV", "amigos.csv", "nome,Ana,Bia,Caio\nAna,0,1,1\nBia,1,0,0\nCaio,1,0,0\n").get(10, TimeUnit.SECONDS);

      assertEquals("Caio", celula("v3").getValue());
      assertEquals(List.of("v1/v2", "v1/v3"), List.copyOf(tela.grafo.getArestasGraficas().keySet()));
      assertFalse(tela.grafo.getDirecionado());
      assertFalse(tela.getJCheckBox2().isSelected());
   }

   @Test
   void sairEFecharOferecemSalvar() throws Exception {
      vertices(1);
      var sair = menu("Sair");
      // Cancel on the save question keeps the program running.
      assertEquals("Controle de Dados: Deseja salvar os dados do grafo?", responde(JOptionPane.CANCEL_OPTION));
      sair.get(10, TimeUnit.SECONDS);
      // cancelar o seletor depois do sim tambem nao sai
      sair = menu("Sair");
      responde(JOptionPane.YES_OPTION);
      escolhe(null);
      sair.get(10, TimeUnit.SECONDS);

      // uma gravacao que falha nao conta como salva, e o proximo salvamento pede o caminho de novo
      var salvar = menu("Salvar");
      escolhe(pasta.resolve("sem/pasta").toFile());
      assertTrue(responde(JOptionPane.OK_OPTION).startsWith("Erro na Escrita de Arquivo: "));
      salvar.get(10, TimeUnit.SECONDS);

      WindowEvent fechar = new WindowEvent(tela, WindowEvent.WINDOW_CLOSING);
      // Calls the window listeners directly rather than posting a real close, so EXIT_ON_CLOSE can
      // never end the test JVM.
      Runnable fechamento = () -> {
         for (WindowListener ouvinte : tela.getWindowListeners())
            ouvinte.windowClosing(fechar);
      };
      var fechando = inicia(fechamento);
      responde(JOptionPane.YES_OPTION);
      escolhe(null);
      fechando.get(10, TimeUnit.SECONDS);
      // A save abandoned while closing switches the window to DO_NOTHING_ON_CLOSE, so it stays
      // open.
      assertEquals(JFrame.DO_NOTHING_ON_CLOSE, tela.getDefaultCloseOperation());

      executa(() -> tela.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE));
      fechando = inicia(fechamento);
      // Cancel on the save question has the same effect.
      responde(JOptionPane.CANCEL_OPTION);
      fechando.get(10, TimeUnit.SECONDS);
      assertEquals(JFrame.DO_NOTHING_ON_CLOSE, tela.getDefaultCloseOperation());

      executa(() -> {
         // After a successful save, closing asks nothing and restores EXIT_ON_CLOSE; both can run
         // in one event-thread task because no dialog opens.
         tela.salvarDados(false, pasta.resolve("g.grf").toString());
         fechamento.run();
      });
      assertEquals(JFrame.EXIT_ON_CLOSE, tela.getDefaultCloseOperation());
   }

   @Test
   void sobreMostraAutoresEFerramenta() throws Exception {
      // The About dialogs block the event thread, so their futures are not awaited and responde
      // closes them.
      menu("Professores autores");
      assertTrue(responde(JOptionPane.OK_OPTION).contains("Disciplina: Teoria dos Grafos"));
      menu("Sobre a ferramenta");
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("Vers\u00e3o 2.0"));
   }

   @Test
   void nextSemNadaNaFilaAvisa() throws Exception {
      menu("Next");
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("Nenhum algoritmo foi processado!"));
   }

   @Test
   void animacaoPassoAPassoComNextEDepoisLimpa() throws Exception {
      vertices(2);
      executa(() -> tela.grafo.addArestaGrafica("v1", "v2", "1"));
      menu("Colorir v\u00e9rtices e arestas");
      assertTrue(responde(JOptionPane.OK_OPTION).endsWith("clique em Next!"));

      // The first Next paints v1 and the second the edge, so v2 keeps its plain style until the
      // third.
      executa(tela::processaFuncionalidadeNext);
      executa(tela::processaFuncionalidadeNext);
      assertTrue(celula("v1/v2").getStyle().contains("strokeColor=red"));
      assertEquals("shape=ellipse;perimeter=ellipsePerimeter", celula("v2").getStyle());
      executa(tela::processaFuncionalidadeNext);
      assertTrue(celula("v2").getStyle().contains("fillColor=orange"));

      // Next with the queue used up offers to clear; Yes restores the edge's arrow style and
      // empties the queue.
      var next = menu("Next");
      assertTrue(responde(JOptionPane.YES_OPTION).endsWith("Deseja limpar o diagrama do grafo?"));
      next.get(10, TimeUnit.SECONDS);
      assertEquals("endArrow=block", celula("v1/v2").getStyle());
      assertTrue(tela.explorados.isEmpty());
   }

   @Test
   void animacaoAutomaticaUsaOIntervaloDaJanela() throws Exception {
      vertices(2);
      executa(() -> {
         for (Component controle : tela.getJPanelFundo().getComponents())
            if (controle instanceof JCheckBox && ((JCheckBox) controle).getText().startsWith("Autom"))
               ((JCheckBox) controle).setSelected(true);
            else if (controle instanceof JSpinner)
               ((JSpinner) controle).setValue(100);
      });
      long inicio = System.currentTimeMillis();
      menu("Colorir v\u00e9rtices");
      // Answering No keeps the colours, so v2 is still orange afterwards.
      assertTrue(responde(JOptionPane.NO_OPTION).endsWith("Deseja limpar o diagrama do grafo?"));
      assertTrue(System.currentTimeMillis() - inicio < 3000);
      assertTrue(celula("v2").getStyle().contains("fillColor=orange"));
   }
}
