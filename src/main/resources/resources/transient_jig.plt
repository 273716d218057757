[Transient Analysis]
{
   Npanes: 1
   {
      traces: 1 {34603010,0,"Ix(U1:1)"}
<X and Y scale>
      Log: 0 0 0
      GridStyle: 1
   }
}
