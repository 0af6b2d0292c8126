/*
 * Migrator that turns an unpacked application's deployment descriptor into
 * META-INF/fensalor-application.xml by running an XSLT stylesheet from its plugin directory. The
 * server name comes from the plugin's MigrationInfo. migrate chooses the input file from the
 * module type, asks the descriptor which stylesheet matches that file name, and passes both to the
 * static transform. transform parses the input with validation, applies the stylesheet with the
 * application directory as a parameter, and writes the result with a fixed DOCTYPE.
 */
package com.fensalor.tools.deploytool.migrate.xslt;

import com.fensalor.tools.deploytool.AppManager;
import com.fensalor.tools.deploytool.deployment.Resolver;
import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.xml.DefaultErrorHandler;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotSupportedException;

public class XsltMigrator extends Migrator{

    /**
     * Supplies the plugin directory and the descriptor that maps input names to stylesheets.
     */
    MigrationInfo _migrationInfo;
	/**
	 * May be null; transform then falls back to DefaultMigrateErrorListener.
	 */
	ErrorListener _errorListener;
	
	public XsltMigrator(MigrationInfo migrationInfo,ErrorListener errorListener){
		this._migrationInfo = migrationInfo;
		this._errorListener = errorListener;
	}
	public XsltMigrator(MigrationInfo migrationInfo){
		this(migrationInfo,null);
	}
	public String getAppServerName(){
        return _migrationInfo.getMigrationDescriptor().getAppServerName();
    }
	
	public void setErrorListener(ErrorListener errorListener){
	    this._errorListener = errorListener;
	}
	
	public void migrate(File appDir) throws Exception{
		File file;
		// 模块类型: 0 应用, 1 EJB, 2 Web
		switch(AppManager.concludeModuleType(appDir)){
		case 1 :
			file=new File(appDir,"META-INF/ejb-jar.xml");
			break;
		case 2 :
			file=new File(appDir,"WEB-INF/web.xml");
			break;
		case 0 :
			file=new File(appDir,"META-INF/application.xml");
			break;
		// Any other module type code rejects the directory before any file is read or written.
		default:
			//错误的文件名不可以进行转换
			throw new IllegalArgumentException("unknown application type");
		}

		// For a Web module the input is WEB-INF/web.xml; unless a mapping lists web.xml, the
		// stylesheet is web.xsl in the plugin directory.
		File fileXsl=new File(_migrationInfo.getFilePluginAppServerDir(),_migrationInfo.getMigrationDescriptor().getXslFileName(file.getName()));
		File fileOutput=new File(appDir,"META-INF/fensalor-application.xml");
		// Creates META-INF when it is missing, as in a Web module that has only WEB-INF, so that
		// the output file can be written.
		fileOutput.getParentFile().mkdirs();
		transform(appDir,file,fileXsl,fileOutput,_errorListener);
	}
	/**
	 * 转换XML文件
	 * @param appDir private 应用所在临时目录
	 * @param fileInput private 应用原有xml文件
	 * @param fileXsl private 用于转换的xsl文件
	 * @param fileOutput private 转换后存放的文件
	 */
	public static void transform(File appDir,File fileInput,File fileXsl,File fileOutput,ErrorListener errorListener) throws Exception{
		//设置TransformerFactory的实现类为org.apache.xalan.processor.TransformerFactoryImpl
		String key= "javax.xml.transform.TransformerFactory";
		String value="org.apache.xalan.processor.TransformerFactoryImpl";
		Properties props=System.getProperties();
		// This system property applies to the whole JVM, so every later
		// TransformerFactory.newInstance call, here or elsewhere, gets the Xalan implementation.
		props.put(key, value);
		System.setProperties(props);

		try{
			// 输出信息格式设置
		    Properties converterProps = new Properties();
		    converterProps.setProperty(OutputKeys.INDENT, "yes");
		    converterProps.setProperty(OutputKeys.DOCTYPE_PUBLIC, "-//Fensalor//DTD Fensalor Application 4.0.2//EN");
		    converterProps.setProperty(OutputKeys.DOCTYPE_SYSTEM, "http://www.fensalor.com/dtds/fensalor-application_4_0_2.dtd");
		    // This Xalan-specific output key sets the indent width to two spaces.
		    converterProps.setProperty("{http://xml.apache.org/xalan}indent-amount", "2");
			
			TransformerFactory tfactory=TransformerFactory.newInstance();
			  // DOMSource input needs this feature. Without it the else branch throws
			  // SAXNotSupportedException; because that is a SAXException, the catch below reports
			  // it against the input file.
			  if (tfactory.getFeature(DOMSource.FEATURE))
			  {   //只有当Transformer Factory支持DOMSource时
			      TransformerFactory tFactroy = TransformerFactory.newInstance();
			      // 新实例化Transformer，如果XSL 文件内容有误，这里回抛出javax.xml.transform.TransformerConfigurationException异常，
			      //	输出信息为XXXXErrorListener.message方法处理后得出错消息。
			      Transformer transformer = tFactroy.newTransformer(new StreamSource(fileXsl));

			      //根据XML逆工厂实例化DocumentBuilder,XML逆工厂提供了DocumentBuilder的初始化配置信息
			      DocumentBuilderFactory dfactory=DocumentBuilderFactory.newInstance();
			      dfactory.setNamespaceAware(true);
			      // With validation on, the parser checks the input against its declared DTD. The
			      // default resolver supplies that DTD and DefaultErrorHandler receives the errors
			      // it reports.
			      dfactory.setValidating(true);
			      DocumentBuilder docBuilder=dfactory.newDocumentBuilder();
			      //设定错误处理类
			      docBuilder.setErrorHandler(new DefaultErrorHandler());
			      docBuilder.setEntityResolver(Resolver.getDefaultResolver());
			      
			      //解析文档时发生错误则抛出org.xml.SAX.SAXException<例如DTD和實際XML文件對不上>
			      //	或java.io.IOException<例如指定的XML文件不存在>
			      Node doc = docBuilder.parse(new InputSource(fileInput.getAbsolutePath()));
			      //设置应用所在临时目录为变量appDir参数
			      transformer.setParameter("appDir",appDir.getPath());
				  	// 必须设置OutputProperties，否则生成的输出文件中不会出现DOCTYPE 行
			      // 没有DOCTYPE行,将不能进行DTD校验
			      transformer.setOutputProperties(converterProps);
			      if(errorListener!=null){
			    	  transformer.setErrorListener(errorListener);
			      }else{
			    	  transformer.setErrorListener(new DefaultMigrateErrorListener());
			      }
			      transformer.transform(new DOMSource(doc),new StreamResult(fileOutput));
			      return;
			  }else{
				  throw new SAXNotSupportedException("DOM node processing not supported!");
			  }
			}catch(Exception ex){
			    // Stylesheet and transform failures are wrapped with the xsl path in the message
			    // and parser failures with the input path; anything else, such as an IOException
			    // for a missing input, is rethrown unchanged.
			    if(ex instanceof TransformerConfigurationException || ex instanceof TransformerException){
			        throw new Exception(fileXsl.toString() + ": ",ex);
			    }else if(ex instanceof ParserConfigurationException || ex instanceof SAXException){
			        throw new Exception(fileInput.toString() + ": \n" ,ex);
			    }else{
			        throw ex;
			    }
			}
	}
}
