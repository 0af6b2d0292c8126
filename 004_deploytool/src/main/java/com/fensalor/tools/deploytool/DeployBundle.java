package com.fensalor.tools.deploytool;

/**
 * Bundle of the deployment task texts (FensalorDeployment, TaskTableModel, DialogTemp,
 * DlgReplaceEjbQry). Its keys are texts of LocalStrings, so it is LocalStrings under this name.
 */
public class DeployBundle extends LocalStrings {
}
