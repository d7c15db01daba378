/*
 * Shared harness for the window tests: opens a fresh TelaPrincipal through main before each test
 * and disposes it afterwards. Actions that may open modal dialogs run on the event thread through
 * futures the test does not wait on at first. The test thread meanwhile finds the open JOptionPane
 * or JFileChooser by polling and answers it. The futures are then awaited with a 10 s limit.
 */
package etag;

import com.mxgraph.model.mxCell;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Abre a janela como o main a abre, antes de cada teste, e responde, de outra thread, aos dialogos
 * modais que ela mostra
 */
abstract class JanelaTeste {

   protected TelaPrincipal tela;

   @BeforeEach
   void abre() throws Exception {
      // Frames from earlier tests may still exist, so only a new, showing TelaPrincipal is taken.
      List<Frame> antes = Arrays.asList(Frame.getFrames());
      TelaPrincipal.main(new String[0]);
      // main only schedules the window, so this polls every 50 ms for up to 10 s.
      for (long fim = System.currentTimeMillis() + 10000; tela == null && System.currentTimeMillis() < fim; Thread.sleep(50))
         for (Frame frame : Frame.getFrames())
            if (frame instanceof TelaPrincipal && frame.isShowing() && !antes.contains(frame))
               tela = (TelaPrincipal) frame;
      if (tela == null)
         throw new AssertionError("a janela nao abriu");
   }

   @AfterEach
   void fecha() throws Exception {
      SwingUtilities.invokeAndWait(tela::dispose);
   }

   /** Adiciona os vertices v1..vn como o clique os adiciona, 100 px um do outro. */
   void vertices(int quantidade) throws Exception {
      executa(() -> {
         for (int i = 1; i <= quantidade; i++)
            tela.adicionaVertice(100 * i, 100);
      });
   }

   /** Le o arquivo .grf no grafo, como carregarGrafo faz. */
   void le(Grafo grafo, String caminho) throws Exception {
      executa(() -> {
         try {
            grafo.fromFile(caminho);
         } catch (Exception ex) {
            // Runnable cannot throw checked exceptions, so a read failure is wrapped and surfaces
            // from the future's get as an ExecutionException.
            throw new RuntimeException(ex);
         }
      });
   }

   mxCell celula(String id) {
      return (mxCell) tela.grafo.getModelo().getCell(id);
   }

   /** Roda a acao na thread de eventos sem esperar por ela (ela pode abrir um dialogo modal). */
   static CompletableFuture<Void> inicia(Runnable acao) {
      // invokeLater as the executor runs the action on the event thread; the future completes only
      // when the action returns, including any modal dialog it opened.
      return CompletableFuture.runAsync(acao, SwingUtilities::invokeLater);
   }

   static void executa(Runnable acao) throws Exception {
      // Fails with TimeoutException after 10 s, for instance when a dialog left unanswered blocks
      // the action.
      inicia(acao).get(10, TimeUnit.SECONDS);
   }

   private static <T extends Component> T procura(Container raiz, Class<T> tipo) {
      // Depth-first search of the component tree; returns the first match or null.
      for (Component filho : raiz.getComponents()) {
         if (tipo.isInstance(filho))
            return tipo.cast(filho);
         if (filho instanceof Container) {
            T achado = procura((Container) filho, tipo);
            if (achado != null)
               return achado;
         }
      }
      return null;
   }

   private static <T extends Component> T dialogo(Class<T> tipo) throws Exception {
      // Polls every 50 ms for up to 10 s because the dialog opens asynchronously on the event
      // thread.
      for (long fim = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fim; Thread.sleep(50))
         for (Window janela : Window.getWindows())
            if (janela instanceof JDialog && janela.isShowing() && procura((JDialog) janela, tipo) != null)
               return procura((JDialog) janela, tipo);
      throw new AssertionError("nenhum dialogo com " + tipo.getSimpleName());
   }

   /**
    * Responde ao JOptionPane que esta aberto: um texto preenche o campo e confirma, um inteiro
    * escolhe a opcao
    * @return "titulo: mensagem" do dialogo respondido
    */
   static String responde(Object resposta) throws Exception {
      JOptionPane painel = dialogo(JOptionPane.class);
      // Title and message are read before answering, since setting the value closes the dialog.
      String texto = ((Dialog) SwingUtilities.getWindowAncestor(painel)).getTitle() + ": " + painel.getMessage();
      SwingUtilities.invokeAndWait(() -> {
         if (resposta instanceof String) {
            // A text answer is set as the input value and confirmed with OK, as an input dialog
            // needs; any other answer becomes the option pressed.
            painel.setInputValue(resposta);
            painel.setValue(JOptionPane.OK_OPTION);
         } else
            painel.setValue(resposta);
      });
      return texto;
   }

   /** Um evento do mouse na area de visualizacao, como o mouse real o entrega. */
   void mouse(int tipo, int x, int y) throws Exception {
      JComponent area = tela.grafoComponente.getGraphControl();
      // Sent straight to the graph control, the inner component that takes mouse input, with click
      // count 1 and the left button.
      executa(() -> area.dispatchEvent(new MouseEvent(area, tipo, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
   }

   /** Aperta uma tecla com o mouse sobre a area de visualizacao, sem esperar pelos dialogos. */
   CompletableFuture<Void> tecla(int codigo, int modificadores) throws Exception {
      // A MOUSE_ENTERED event over the area precedes the key press, as a real pointer would.
      mouse(MouseEvent.MOUSE_ENTERED, 50, 50);
      JComponent area = tela.grafoComponente.getGraphControl();
      return inicia(() -> area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, modificadores, codigo, KeyEvent.CHAR_UNDEFINED)));
   }

   /** Clica no item de menu com esse texto, sem esperar pelos dialogos que ele abrir. */
   CompletableFuture<Void> menu(String texto) {
      for (MenuElement menu : tela.getJMenuBar().getSubElements())
         for (MenuElement item : menu.getSubElements()[0].getSubElements())
            if (((JMenuItem) item).getText().equals(texto))
               return inicia(((JMenuItem) item)::doClick);
      throw new AssertionError("sem o item de menu " + texto);
   }

   /** Escolhe o arquivo no seletor que esta aberto, ou o cancela com null. */
   static void escolhe(File arquivo) throws Exception {
      JFileChooser seletor = dialogo(JFileChooser.class);
      SwingUtilities.invokeAndWait(() -> {
         // null cancels the chooser, which the tests use to exercise the abort paths.
         if (arquivo == null)
            seletor.cancelSelection();
         else {
            seletor.setSelectedFile(arquivo);
            seletor.approveSelection();
         }
      });
   }
}
