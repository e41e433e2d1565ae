<?xml version='1.0' encoding='ISO-8859-1' ?>
<helpset version="2.0">
  <title>Move Processes Help</title>
  <maps>
    <homeID>Move_processes</homeID>
    <mapref location="PRM_GP_Help.jhm"/>
  </maps>
</helpset>
