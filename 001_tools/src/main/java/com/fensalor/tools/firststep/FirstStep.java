/*
 * Builds a fixed-width Swing launcher window over a background image: a column of step buttons,
 * each with a read-only tooltip text below it, then an exit button. Subclasses give the title,
 * height and home property name, and register providers from registerSteps; each registration
 * pairs a new button with its provider in the steps list and gives the provider this panel. The
 * panel is the single listener: clicks run the matching provider's command, and mouse moves
 * recolor the hovered button.
 */
package com.fensalor.tools.firststep;

import com.fensalor.tools.firststep.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * 启动界面，含引导列表
 * 
 */

public abstract class FirstStep extends JPanel implements ActionListener,
		MouseListener, MouseMotionListener {
	/**
	 * The icon to display on the window.
	 */
	private ImageIcon bgImage;
	private ImageIcon titleImageIcon;
	private String  fontName;

	/**
	 * home目录，我们需要从该目录下启动命令
	 */
	private String productHome = null;// 产品主目录

	private JButton lblExit;

	Color commonFgColor = Color.BLACK;
	Color commonBgColor = new Color(0xF2F2F4);

	/** 步骤命令的集合 */
	private List steps = new ArrayList();

	/**
	 * Resolves the path against this class's package on the classpath; a missing resource is
	 * reported on stderr and yields null.
	 */
	protected static ImageIcon createImageIcon(String path) {
		URL imgURL = FirstStep.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	/**
	 * Create the GUI and show it. For thread safety, this method should be invoked from
	 * the event-dispatching thread.
	 */
	public void createAndShowGUI() {

		// Create and set up the window.
		JFrame frame = new JFrame(getWindowTitle());
		
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		titleImageIcon = createImageIcon("title16.gif");
		frame.setIconImage(titleImageIcon.getImage());
		
		frame.setResizable(false);
		 
		this.setOpaque(true); 
		this.setBackground(Color.WHITE);
		// The panel itself is the content pane, so populate's null layout and absolute bounds
		// apply to the whole window.
		frame.setContentPane(this);

		// Order matters: populate iterates the steps registered here, and the frame size, which
		// setWindowCenter reads, must be set before centering.
		registerSteps();
		populate();
		frame.setSize(640, getFrameHeigth());

        setWindowCenter(frame);
		
		// Display the window.
		frame.setVisible(true);
		
		
	}

	/**
	 * 获取窗口的高度
	 * 
	 * @return
	 */
	protected abstract int getFrameHeigth();

	/**
	 * 命令的执行
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		Component component = (Component) e.getSource();
		executeCommond(component);
	}

	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * 鼠标经过按钮时切换光标和前景色
	 */
	public void mouseMoved(MouseEvent e) {
		Color cmdFgMouseOnColor = new Color(0x007C8B);
		// The panel and every button report moves here; the cursor is set on the panel, and
		// buttons without a cursor of their own show their parent's, so this one call covers them.
		Component component = e.getComponent();
		// 鼠标转手形的奇怪做法，呵呵
		if (component.equals(this))
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		if (component == lblExit) {
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			// 当鼠标经过图示时，脚注对应的前景色变换
			lblExit.setForeground(cmdFgMouseOnColor);
		} else {
			lblExit.setForeground(commonFgColor);
		}
		// Only the button under the pointer gets the highlight color; every other step button is
		// reset, so leaving a button clears its highlight.
		for (Iterator iter = steps.iterator(); iter.hasNext();) {
			StepCommand stepCommond = (StepCommand) iter.next();
			if (stepCommond.jcomponent == component) {
				// 鼠标转手形
				setCursor(new Cursor(Cursor.HAND_CURSOR));

				// 当鼠标经过图示时，脚注对应的前景色变换
				stepCommond.jcomponent.setForeground(cmdFgMouseOnColor);
			} else {
				stepCommond.jcomponent.setForeground(commonFgColor);
			}
		}
	}

	public ImageIcon getBgImage() {
		return bgImage;
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * 执行指定的命令
	 * 
	 * @param component
	 */
	private void executeCommond(Component component) {
		if (component == lblExit) {
			System.exit(0);
		}
		try {
			for (Iterator iter = steps.iterator(); iter.hasNext();) {
				StepCommand stepCommond = (StepCommand) iter.next();
				if (stepCommond.jcomponent == component) {
					try {
						IStepProvider stepProvider = stepCommond.step;
						// The provider builds its command only now, on each click, so it may do
						// slow work such as waiting for a service; null environment and directory
						// make the child inherit this process's.
						Runtime.getRuntime().exec(stepProvider.getCommand(),
								null, null);
					} catch (IOException ioException) {
						ioException.printStackTrace();
					}
					return;
				}
			}
		} catch (RuntimeException e) {
			// Runtime failures from a provider's getCommand or from exec are shown to the user in
			// a dialog instead of escaping to the event loop.
			JOptionPane.showMessageDialog(null, e.toString());
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * 判断当前语言是否为中文
	 * 
	 * @return 如果当前语言是中文则返回true，否则返回false。
	 */
	private static boolean isZh() {
		Locale locale = Locale.getDefault();
		// Compares language codes only, so any Chinese region counts; populate uses this to pick a
		// larger font.
		return locale.getLanguage().equals(Locale.CHINESE.getLanguage());
	}

	/**
	 * Centers the window on the screen.
	 * 
	 * @param win
	 *            :the window need locate
	 */
	private static void setWindowCenter(Window win) {
		if (win == null)
			return;
		Dimension parentSize = null;
		Point parentPoint = new Point(0, 0);
		parentSize = Toolkit.getDefaultToolkit().getScreenSize();
		parentPoint = new Point(0, 0);
		Dimension winSize = win.getSize();
		int xpos = 0, ypos = 0;

		// Example: a 1920x1080 screen and a 640x400 window give xpos 640 and ypos 340; a window
		// larger than the screen would go negative and is clamped to 0 below.
		xpos = (parentSize.width - winSize.width) / 2 + parentPoint.x;
		ypos = (parentSize.height - winSize.height) / 2 + parentPoint.y;
		if (xpos < 0)
			xpos = 0;
		if (ypos < 0)
			ypos = 0;
		win.setLocation(xpos, ypos);
	}

	/**
	 * 注册命令
	 */
	protected abstract void registerSteps();

	/**
	 * 注册指定的命令
	 * 
	 * @param step
	 */
	protected void registerStep(IStepProvider step) {
		// The back-reference lets the provider call getProductHome when it builds its command.
		step.setFirstStep(this);
		// The label text is read once here, so a provider's label must be set before it is
		// registered; later changes do not reach the button.
		JButton label = new JButton(step.getLabel());
		decorateCommondButton(label);
		steps.add(new StepCommand(label, step));
	}

	/**
	 * 装饰相关按钮，使之变得漂亮
	 * 
	 * @param button
	 */
	private void decorateCommondButton(JButton button) {
		button.setBackground(Color.WHITE);
		button.setBorderPainted(false);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setMargin(new Insets(2, 0, 2, 0));
	}

	private void populate() {
		setLayout(null);

		this.addMouseMotionListener(this);

		final int startX = 40;
		final int endX = (600);
		final int tooltipStartX = 60;
		// Vertical cursor: each step takes 55 pixels, its tooltip 25 below the button. Example
		// with two steps: buttons at 80 and 135, tooltips at 105 and 160, exit button at 190.
		int startY = 80;
		final int width = (endX - startX);
		final int tooltipWidth = (500);
		final int height = (30);
		final int tooltipHeight = height;
		final int littleDistantY = (30);
		final int bigDistantY = (25);// distance between the button and its tooltip


		// Chinese locales get 15-point bold for buttons, others 14; the tooltip font is two points
		// smaller, so 13 or 12.
		final int lgFontSize = isZh() ? 15 : 14;
		if (this.fontName == null)
			this.fontName = "宋体";
		Font commondFont = new Font(this.fontName, Font.BOLD, lgFontSize);

		final int smFontSize = lgFontSize - 2;
		Font tooltipFont = new Font(this.fontName, Font.PLAIN, smFontSize);

		this.setBackground(commonBgColor);
        
		/* 配置导航 */
		for (Iterator iter = steps.iterator(); iter.hasNext();) {
			StepCommand stepCommond = (StepCommand) iter.next();
			stepCommond.jcomponent.setFont(commondFont);
			stepCommond.jcomponent.setForeground(commonFgColor);
			stepCommond.jcomponent.setBackground(commonBgColor);
			stepCommond.jcomponent.setBounds(startX, startY, width, height);
			// Listening on each button as well as the panel is what lets mouseMoved tell a button
			// from the background.
			stepCommond.jcomponent.addActionListener(this);
			stepCommond.jcomponent.addMouseListener(this);
			stepCommond.jcomponent.addMouseMotionListener(this);
			this.add(stepCommond.jcomponent);
			startY += bigDistantY;

			JTextPane jtp = new JTextPane();
			jtp.setEditable(false);
			jtp.setBackground(FirstStep.this.commonBgColor);
			jtp.setBounds(tooltipStartX, startY, tooltipWidth,
					tooltipHeight);
			jtp.setFont(tooltipFont);
			jtp.setText(stepCommond.step.getToolTip());
			jtp.setFocusable(false);
			this.add(jtp);

			startY += littleDistantY;

		}
		/* 增加关闭按钮 */
		lblExit = new JButton(Messages.getString("as.exit.label"));
		lblExit.setFont(commondFont);
		decorateCommondButton(lblExit);
		lblExit.setForeground(commonFgColor);
		lblExit.setBackground(commonBgColor);
		lblExit.setBounds(startX, startY, width, height);
		lblExit.addActionListener(this);
		lblExit.addMouseListener(this);
		lblExit.addMouseMotionListener(this);
		this.add(lblExit);

		//add image
		bgImage = createImageIcon("firstStep.jpg");
		JLabel bgImageLabel = new JLabel(bgImage);
		if (bgImage != null)
			bgImageLabel.setBounds(0, 0, bgImage.getIconWidth(), bgImage
					.getIconHeight());
		// Added last, the image label has the highest child index, which Swing paints beneath
		// earlier children, so it forms the backdrop; with no image it keeps zero bounds and stays
		// invisible.
		this.add(bgImageLabel);
	}

	protected abstract String getWindowTitle();

	/**
	 * 获取环境变量名称
	 * 
	 * @return
	 */
	protected abstract String getHomeEnvironment();

	/**
	 * 得到产品目录
	 * 
	 * @return 返回产品所在的安装目录；系统属性不存在时，若"user.dir"以bin结尾则取其上一级目录
	 */
	public String getProductHome() {
		// Resolved lazily and cached; a null result is not cached, so every call retries until a
		// value is found.
		if (productHome == null) {
			String productHomeEnvironment = getHomeEnvironment();
			assert productHomeEnvironment != null;
			assert !"".equals(productHomeEnvironment.trim());

			productHome = System.getProperty(productHomeEnvironment);

			if (productHome == null) {
				String userDir = System.getProperty("user.dir");
				// Fallback when the system property named by getHomeEnvironment is unset: a
				// user.dir of /opt/product/bin gives /opt/product; otherwise the result stays
				// null.
				if (userDir != null && userDir.endsWith("bin")) {
					File binDir = new File(userDir);
					productHome = binDir.getParent();
				}
			}

		}
		return productHome;
	}

	public void setFontName(String fontName){
		this.fontName = fontName;
	}
}
