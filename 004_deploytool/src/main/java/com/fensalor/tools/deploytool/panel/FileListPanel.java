/*
 * Shows the directory tree under rootPath in a JTree, built from disk by FlashFileList through the
 * recursive GetNodesFromPath. A right-click popup offers creating a subdirectory and deleting the
 * selection. Files dropped from outside are copied into the directory under the drop point. Each
 * of these actions turns the selection into paths relative to rootPath with GetSelectedPaths, then
 * joins them back onto rootPath. The selection listener allows multi-selection only for files.
 * When DeployTool.loadByJBuilder is set, both menu items are disabled and no drop target is
 * installed.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.FensalorDeployment;
import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FileListPanel extends JPanel
{

    /**
     * Stays empty until SetRootPath. GetNodesFromPath returns null for an empty path, so
     * FlashFileList then leaves the tree without a model.
     */
    String rootPath = "";

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    public JTree jTree1 = new JTree();
    JPopupMenu jPopupMenu1 = new JPopupMenu();
    JMenuItem jMenuItem1 = new JMenuItem();
    JMenuItem jMenuItem2 = new JMenuItem();

    public FileListPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   //接受文件拖放到树上的监听类
   class DropListener implements DropTargetListener
   {
           public DropListener(){}
           public void dragEnter(DropTargetDragEvent enent){}
           public void dragExit(DropTargetEvent event){}
           /**
            * dragOver fires repeatedly while dragging and moves the tree selection under the
            * pointer; DropFiles later reads its target from that selection.
            */
           public void dragOver(DropTargetDragEvent event){
               DragPosition(event);
           }
           public void dropActionChanged(DropTargetDragEvent event){}

           public void drop(DropTargetDropEvent event){
           DropFiles( event );
           }
           public boolean isDragAcceptable(DropTargetDragEvent event){return true;}
           public boolean isDropAcceptable(DropTargetDropEvent event){return true;}
   }

    void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);

        jTree1.setRootVisible(true);
        jTree1.setShowsRootHandles(true);
        jTree1.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    jTree1_valueChanged(e);
                }
            });
        jTree1.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    jTree1_mouseClicked(e);
                }
            });
        jScrollPane1.setPreferredSize(new Dimension(30, 32));
        jMenuItem1.setText(Messages.get("创建子目录"));
        jMenuItem1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jMenuItem1_actionPerformed(e);
                }
            });
        jMenuItem2.setText(Messages.get("删除"));
        jMenuItem2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jMenuItem2_actionPerformed(e);
                }
            });
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTree1, null);
        jPopupMenu1.add(jMenuItem1);
        jPopupMenu1.addSeparator();
        jPopupMenu1.add(jMenuItem2);
        // The tree has no model until FlashFileList builds one from rootPath.
        jTree1.setModel(null);

        if (DeployTool.loadByJBuilder) {
            jMenuItem1.setEnabled(false);
            jMenuItem2.setEnabled(false);
        } else {
            // The DropTarget constructor attaches itself to jTree1, so no reference to it is kept.
            new DropTarget(jTree1,new DropListener());
        }
   }

    //设置树的Root路径
   public void SetRootPath( String path ){
       rootPath = path;
   }
   //获取树的Root路径
   String GetRootPath( ){
       return rootPath;
   }

   //供外部调用更新树上某个TreeNode的节点结构
   public void nodeStructureChanged(TreeNode node)
   {
       DefaultTreeModel treeModel = (DefaultTreeModel)jTree1.getModel();
       treeModel.nodeStructureChanged(node);
   }

   //更新、刷新树的结构
   public void FlashFileList( )
   {
       // The model is cleared first, so a root that cannot be read (null node) leaves an empty
       // tree rather than the old one.
       jTree1.setModel(null);
       DefaultMutableTreeNode root = GetNodesFromPath(rootPath);
       if( root != null )
           jTree1.setModel(new DefaultTreeModel(root));


   }
   //采用递归实现从指定的路径生成树
   DefaultMutableTreeNode GetNodesFromPath( String Path )
   {
       int childnum = 0;
       if (Path == null || Path.equals("")) {
          return null;
      }

      File temp = new File(Path);
      String pp = Path;
      DefaultMutableTreeNode Web1 = null;
      if( !temp.exists() ) return null;

      if (temp.isFile()) {
         pp = temp.getParent();
         temp = new File(pp);
      }

      String an = temp.getAbsolutePath(); //以最后的文件（或目录名）命名树根
      // If the path has no separator, lastIndexOf gives -1 and the whole path becomes the label.
      an = an.substring(an.lastIndexOf(File.separator)+1, an.length());
      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(an);
      String[] files = temp.list();
      // list() returns null when the directory cannot be listed; the node is then returned without
      // the empty placeholder child.
      if( files == null ) return rootNode;
      File pros =null;
      int dirCnt = 0;
      for( int i = 0; i < files.length; i++ ){
          // The separator is added only when pp does not already end with one.
          pros = new File(pp.endsWith(File.separator)?(pp+files[i]):(pp+File.separator+files[i]));
          if( pros.isDirectory() ){
              Web1 = GetNodesFromPath(pros.getPath());
              if( Web1 != null ){
                  rootNode.insert(Web1, dirCnt++);
                  childnum++;
              }
          }else if( pros.isFile() ){
              Web1 =  new DefaultMutableTreeNode(files[i]);
              rootNode.add(Web1);
              childnum++;
          }
      }
      // An empty directory gets a child with an empty label, so it is shown as a non-leaf. The
      // click and selection handlers then treat it as a directory, and DragPosition recognizes the
      // empty label.
      if( childnum <= 0 ){
          Web1 =  new DefaultMutableTreeNode("");
          rootNode.add(Web1);
      }
      return rootNode;
   }

   //获取选定的列表上的节点内容（路径），返回的是相对路径（相对于树的rootpath）
   public String[] GetSelectedPaths( )
   {
       // Component 0 (the tree root) is skipped, so the root yields "". The remaining labels are
       // joined with File.separator; for example, root, WEB-INF, web.xml gives "WEB-INF" +
       // separator + "web.xml".
       TreePath[] Paths = jTree1.getSelectionPaths();
       if (Paths == null || Paths.length == 0) {
          return new String[0];
      }

      String[] res = new String[Paths.length];
      for( int i = 0; i < Paths.length; i++ ){
          int num = Paths[i].getPathCount();
          res[i] = "";
          for (int k = 1; k < num; k++) {
              TreeNode anode = (TreeNode)Paths[i].getPathComponent(k);
              res[i] += anode.toString();
              if( k >= 1 && k < num-1 ) { res[i] += File.separator; }
          }
      }
      return res;
    }
    //Mouse Click
    void jTree1_mouseClicked(MouseEvent e)
    {
        // The check uses equality, not a bit test, so the popup opens only for a plain right click
        // with no modifier keys held.
        if( e.getModifiers() == InputEvent.BUTTON3_MASK ){
            TreePath temp = jTree1.getPathForLocation(e.getX(), e.getY());
            if( temp != null ){
                TreePath[] ps = jTree1.getSelectionPaths();
                TreeSelectionModel sm = jTree1.getSelectionModel();
                // The old selection is replaced by the clicked node, so the menu actions apply to
                // that one node.
                if( ps != null ) sm.removeSelectionPaths(ps);
                jTree1.setSelectionPath(temp);
                TreeNode atn = (TreeNode)temp.getLastPathComponent();
                // Row 0 is the root because setRootVisible(true) was called in jbInit.
                TreeNode root = (TreeNode)jTree1.getPathForRow(0).getPathComponent(0);
                if( atn != null ){
                    if (!DeployTool.loadByJBuilder) {
                        // Leaves (files and empty-directory placeholders) cannot take a new
                        // subdirectory, and the root cannot be deleted.
                        if( atn.isLeaf() )
                            jMenuItem1.setEnabled(false);
                        else
                            jMenuItem1.setEnabled(true);

                        if( atn.equals(root) )
                            jMenuItem2.setEnabled(false);
                        else
                            jMenuItem2.setEnabled(true);
                    }

                    jPopupMenu1.show(jTree1, e.getX(), e.getY());
                }
            }
      }
    }

    //Mouse Select
    void jTree1_valueChanged(TreeSelectionEvent e)
    {
        // When several nodes are selected and all are leaves, the selection is kept. Otherwise it
        // collapses to the new lead path. The mode is then set from that node, so after a
        // directory is picked the next click replaces the selection. For example, ctrl-clicking a
        // directory after two files leaves only the directory selected.
        TreePath sel = e.getNewLeadSelectionPath();
        if( sel == null ) return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)sel.getLastPathComponent();
        if( node == null ) return;
        TreePath[] ps = jTree1.getSelectionPaths();
        if( ps.length > 1 ){  //多选时，若全是文件则保持不动
            int i = 0;
            for( i = 0; i < ps.length; i++ ){
                TreeNode an = (TreeNode)ps[i].getLastPathComponent();
                if( !an.isLeaf() ) break;
            }
            if( i >= ps.length ) return;
        }
        TreeSelectionModel sm = jTree1.getSelectionModel();
        if( ps.length > 1 ){
            sm.removeSelectionPaths(ps);
            sm.addSelectionPath(sel);
            sm.setSelectionPath(sel);
        }
        if( node.isLeaf() ) //选中文件时允许多选，选中目录时只能单选
            sm.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
        else
            sm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION );
    }

    //Create Directory（创建子目录）
    void jMenuItem1_actionPerformed(ActionEvent e)
    {
        // name is null when the dialog is cancelled. With no selection the new directory goes
        // directly under rootPath.
        String name = JOptionPane.showInputDialog(Messages.get("请输入子目录的名称："));
        String[] paths = GetSelectedPaths();
        if( name == null || paths == null ) return;
        String path = "";
        String look = rootPath;
        File temp = null;
        if( paths.length > 0 ){
            path = paths[0];
            temp = new File(rootPath, path);
            look = temp.getPath();
        }
        temp = new File(look, name);
        // mkdirs also creates any missing intermediate directories, so a name containing
        // separators makes nested directories.
        if( !temp.exists() )  temp.mkdirs();
        FlashFileList( );
    }

    //Delete (删除)
    void jMenuItem2_actionPerformed(ActionEvent e)
    {
        // Several paths can appear here only as a multi-selection of files, since choosing a
        // directory forces single selection.
        String[] paths = GetSelectedPaths();
        int num = paths.length;
        if( num <= 0 ) return;
        int res;
        res =  JOptionPane.showConfirmDialog(this, Messages.get("真的要删除选中的文件么？"), Messages.get("提示"), JOptionPane.YES_NO_OPTION);
        if( res != JOptionPane.YES_OPTION ) return;
        String root = rootPath;
        for( int i = 0; i < num; i++ ){
            File temp = new File(root, paths[i]);
            if( temp.exists() ){
                // Directories are removed through FileUtil.removeDir. The result of delete is not
                // checked, and the refresh shows what remains.
                if( temp.isFile() ) temp.delete();
                else if(temp.isDirectory()) FileUtil.removeDir(temp);
            }
        }
        FlashFileList( );
    }

    //Just for Drag And Drop(DND)
    void DragPosition(DropTargetDragEvent event)
    {
        // Over an empty-directory placeholder, the parent directory is selected instead. Off any
        // node, the root is selected, so a drop still has a target.
        Point pp = event.getLocation();
        TreePath temp = jTree1.getPathForLocation(pp.x, pp.y);
        if( temp != null ){
             DefaultMutableTreeNode atn = (DefaultMutableTreeNode)temp.getLastPathComponent();
             String toe=atn.toString();
             if( toe == null || toe.equals("")){
                 //空目录的占位节点，改为选中其父目录
                 TreePath par = temp.getParentPath();
                 if(par != null){
                     jTree1.setSelectionPath(par);
                 }
             }else{
                 jTree1.setSelectionPath(temp);
             }
        }else if(jTree1.getRowCount() > 0){
             TreePath root = jTree1.getPathForRow(0);
             if( root != null ){
                 jTree1.setSelectionPath(root);
             }
        }
    }

    //(for Drag and Drop)
    void DropFiles( DropTargetDropEvent event )
    {
        //选择了拖放的位置后，处理文件的拷贝
        event.acceptDrop(DnDConstants.ACTION_COPY);
        // The target comes from the selection left by DragPosition, and an empty selection
        // completes the drop as failed.
        String[] pas = GetSelectedPaths();
        if( pas.length == 0 ){
            event.dropComplete(false);
            return;
        }
        String selp = pas[0];
        File sel = new File(rootPath, selp);
        if( sel.exists() ){
            // A file target is replaced by its folder; for example, dropping onto web.xml inside
            // WEB-INF copies into WEB-INF.
            if( sel.isFile() ) sel = sel.getParentFile();
            Transferable trans = event.getTransferable();
            DataFlavor[] flas = trans.getTransferDataFlavors();
            for( int i = 0; i < flas.length; i++ ){
                DataFlavor flavor = flas[i];
                // Only javaFileListFlavor is handled. Each existing file keeps its name inside the
                // target: plain files go through Util.copyFile and directories through
                // FensalorDeployment.CopyFiles.
                if( flavor.equals(DataFlavor.javaFileListFlavor) ){
                    try{
                    List fl = (List)trans.getTransferData(flavor);
                    Iterator itr = fl.iterator();
                    if( itr != null ){
                        while( itr.hasNext() ){
                            File f = (File)itr.next();
                            if( f.exists() ){
                                File tem = new File(sel.getPath(), f.getName());
                                if( f.isFile() )
                                    Util.copyFile(f,tem);
                                else
                                    FensalorDeployment.CopyFiles(f, tem);
                            }
                        }
                    }
                    }catch(Exception ee){
                        // A failed transfer or copy is only printed, and the drop is still
                        // completed as successful below.
                        ee.printStackTrace();
                    }
                }
            }
            FlashFileList();
            event.dropComplete(true);
        }
    }

}
