<?xml version='1.0' encoding='ISO-8859-1' ?>
<helpset version="2.0">
  <title>Process Resource Manager Help</title>
  <maps>
    <homeID>Process_Resource_Manager_PRM</homeID>
    <mapref location="PRM_Help.jhm"/>
  </maps>
</helpset>
